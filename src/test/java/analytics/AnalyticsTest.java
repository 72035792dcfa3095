package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.fendabex.adiscope.core.model.request.AnalyticData;
import com.fendabex.adiscope.server.SdkServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import sdk.AdiscopeSdk;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void loggedEventIsQueuedThenSentAndDequeued() throws Exception {
        Analytics analytics = Analytics.getInstance();
        Bundle data = new Bundle();
        data.putString("unitId", "ow-main");
        data.putInt("result", 1);
        analytics.logEvent("offerwallView", data);
        List<AnalyticData> queued = analytics.getQueuedReports();
        AnalyticData last = queued.get(queued.size() - 1);
        assertEquals("offerwallView", last.getEvent());
        assertEquals("ow-main", last.getData().get("unitId"));
        assertEquals(1, last.getData().get("result"));

        AdiscopeSdk.getServerConfig().setServerUrl(null);
        try {
            analytics.sendQueuedReports();
            fail("sent without a server");
        } catch (IOException expected) {
            assertEquals(queued.size(), analytics.getQueuedReports().size());
        }

        SdkServerStandIn server = new SdkServerStandIn(0);
        AdiscopeSdk.getServerConfig().setServerUrl(server.start());
        try {
            analytics.sendQueuedReports();
            assertTrue(analytics.getQueuedReports().isEmpty());
            List<JSONObject> received = server.receivedEvents();
            assertEquals(queued.size(), received.size());
            JSONObject event = received.get(received.size() - 1);
            assertEquals("offerwallView", event.getString("event"));
            assertEquals("ow-main", event.getJSONObject("data").getString("unitId"));
            assertEquals(1, event.getJSONObject("data").getInt("result"));
        } finally {
            server.stop();
        }
    }
}
