package analytics;

import android.os.Bundle;

import com.fendabex.adiscope.core.model.request.AnalyticData;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event, Bundle data) {
    }

    public List<AnalyticData> getQueuedReports() {
        return new ArrayList<>();
    }

    public void sendQueuedReports() {
    }
}
