package analytics;

import android.os.Bundle;

import com.fendabex.adiscope.core.model.request.AnalyticData;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.util.nrest.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tools.Logger;

/**
 * Events wait in a queue until they are sent to the SDK's server; logEvent may be called from any
 * thread. Each logged event starts a post of the queue on the sender thread, one post at a time;
 * events of a failed post stay queued and go with the next one.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    private final List<AnalyticData> queue = new ArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "adiscope-analytics");
        thread.setDaemon(true);
        return thread;
    });

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public synchronized void logEvent(String event, Bundle data) {
        Map<String, Object> values = new HashMap<>();
        if (data != null) {
            for (String key : data.keySet()) {
                values.put(key, data.get(key));
            }
        }
        queue.add(new AnalyticData(event, values, System.currentTimeMillis()));
        sender.execute(() -> {
            try {
                sendQueuedReports();
            } catch (IOException e) {
                Logger.debug("analytics not sent: " + e.getMessage());
            }
        });
    }

    public synchronized List<AnalyticData> getQueuedReports() {
        return new ArrayList<>(queue);
    }

    /**
     * Posts the queued reports and waits for the server; once it takes them they leave the queue
     * (events logged meanwhile stay). Throws when the server can't be reached or refuses them.
     */
    public void sendQueuedReports() throws IOException {
        List<AnalyticData> reports = getQueuedReports();
        if (reports.isEmpty()) {
            return;
        }
        Response<Integer> response = NetworkClient.api().postAnalytics(reports).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Analytics refused: " + response.code() + " " + response.errorBody());
        }
        synchronized (this) {
            queue.removeAll(reports);
        }
    }
}
