/*
 * Robolectric tests that drive RewardedVideoController through AdiscopeSdk the way a host app
 * does. setUp clears the static state of the ad network classes, starts SdkServerStandIn, points
 * the SDK at its URL, initializes the SDK and builds an activity. Each test gets a controller
 * whose listener writes every callback as a string into events. It then calls load and show, and
 * polls the main looper until the expected event arrives. Assertions compare exact event
 * sequences, or search the log lines the network classes write under their own tags.
 */
package rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.device.ads.AdRegistration;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.adv.OfferwallRVInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallUnitInfo;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.reward.RewardedVideoAdListener;
import com.fendabex.adiscope.server.SdkServerStandIn;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdk.AdiscopeSdk;

/**
 * Rewarded video as a host app runs it: createRewardedVideoAd, load, show, against the server
 * stand-in and the ad network stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoControllerTest {
    /**
     * Callbacks in arrival order, as strings such as "loaded rv-admob". Several assertions compare
     * this list exactly, so the formats built in controller() are part of the tests. Controllers
     * in one test share the list, and loops clear it by hand.
     */
    private final List<String> events = new ArrayList<>();
    private SdkServerStandIn server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Hooks and instances here are static, so a hook left unused by one test (for example a
        // held load) would otherwise fire in the next. AppLovinSdk.reset also drops the cached
        // MaxRewardedAd instances.
        MobileAds.reset();
        AppLovinSdk.reset();
        AdRegistration.reset();
        Chartboost.reset();
        server = new SdkServerStandIn(0);
        // start() yields the URL, so the server must be running before the SDK config is pointed
        // at it.
        AdiscopeSdk.getServerConfig().setServerUrl(server.start());
        AdiscopeSdk.getInstance().initialize("media-1", "secret-1", "user-active");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call creates a fresh controller. A show failure with no unit reports an empty unitId,
     * giving two spaces in "show failed  ...".
     */
    private RewardedVideoController controller() {
        RewardedVideoController controller = (RewardedVideoController) AdiscopeSdk.getInstance().createRewardedVideoAd(activity);
        controller.setListener(new RewardedVideoAdListener() {
            @Override public void onRewarded(String unitId, RewardItem item) { events.add("rewarded " + item.getAmount() + " " + item.getType()); }
            @Override public void onRewardedVideoAdOpened(String unitId) { events.add("opened " + unitId); }
            @Override public void onRewardedVideoAdClosed(String unitId) { events.add("closed " + unitId); }
            @Override public void onRewardedVideoAdLoaded(String unitId) { events.add("loaded " + unitId); }
            @Override public void onRewardedVideoAdFailedToLoad(String unitId, AdiscopeError error) { events.add("load failed " + unitId + " " + error.name()); }
            @Override public void onRewardedVideoAdFailedToShow(String unitId, AdiscopeError error) { events.add("show failed " + unitId + " " + error.name()); }
        });
        return controller;
    }

    /**
     * Idling runs the callbacks the network classes post to the main looper, and the sleep lets
     * other threads answer. Up to 1000 rounds of 10 ms give about ten seconds before the assertion
     * fails and prints the events so far.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out; events " + events, done.getAsBoolean());
    }

    /**
     * Only the newest event is matched, so an older "loaded" does not satisfy a wait once later
     * events have arrived.
     */
    private void awaitEvent(String prefix) throws InterruptedException {
        await(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith(prefix));
    }

    /**
     * Matches a substring of any message logged under the tag since the test began.
     */
    private static boolean logged(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(part));
    }

    @Test
    public void eachNetworkLoadsShowsAndRewards() throws Exception {
        // Each pair is a unit id and its expected reward type. The last pair expects an empty
        // type, so its event ends in "rewarded 10 " with a trailing space.
        String[][] units = {{"rv-admob", "coins"}, {"rv-admobdf", "coins"}, {"rv-max", "coins"}, {"rv-chartboost", ""}};
        for (String[] unit : units) {
            events.clear();
            RewardedVideoController controller = controller();
            controller.load(unit[0]);
            awaitEvent("loaded");
            assertTrue(controller.isLoaded(unit[0]));
            controller.show();
            awaitEvent("closed");
            assertEquals(List.of("loaded " + unit[0], "opened " + unit[0], "rewarded 10 " + unit[1], "closed " + unit[0]), events);
        }
        // These check that the load requests carried the expected parameters, as the network
        // classes logged them.
        assertTrue(logged("MobileAds", "rusd=150.0"));
        assertTrue(logged("AdRegistration", "DTBAdRequest.loadAd sizes=[DTBVideo(320x480"));
        assertTrue(logged("AppLovinSdk", "jC7Fp=0.5"));
    }

    @Test
    public void failedNetworkFallsThroughAndAllFailingIsNoFill() throws Exception {
        RewardedVideoController controller = controller();
        // Both hooks are used up by one load each, so this first load fails on both networks and
        // ends as NO_FILL. The second load fails only on MobileAds and must fall through to MAX,
        // which the showAd log line confirms.
        MobileAds.failNextLoad(3);
        AppLovinSdk.failNextLoad(204);
        controller.load("rv-admob-max");
        awaitEvent("load failed rv-admob-max NO_FILL");

        MobileAds.failNextLoad(3);
        controller.load("rv-admob-max");
        awaitEvent("loaded rv-admob-max");
        controller.show();
        awaitEvent("closed");
        assertTrue(logged("AppLovinSdk", "MaxRewardedAd.showAd"));
    }

    @Test
    public void loadTimeoutCountsAsAFailure() throws Exception {
        // With the load held, no callback comes, so events stays empty until the looper clock is
        // advanced. Advancing it 6 s fires the controller's load timeout, which must report
        // NO_FILL.
        MobileAds.holdNextLoad();
        controller().load("rv-admob");
        await(() -> logged("MobileAds", "RewardedAd.load"));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("load failed rv-admob NO_FILL"), events);
    }

    /**
     * Waits with contains rather than the newest event, since other events may follow "loaded".
     * show() takes no unit, so the controller decides which loaded ad plays.
     */
    private void loadAndShow(RewardedVideoController controller, String... units) throws InterruptedException {
        for (String unit : units) {
            events.clear();
            controller.load(unit);
            await(() -> events.contains("loaded " + unit));
        }
        controller.show();
        awaitEvent("closed");
    }

    @Test
    public void reloadsAfterShowsLoadEachPlacementInTurn() throws Exception {
        RewardedVideoController controller = controller();
        // The reload after B's show is cached under B, though C was loaded last
        loadAndShow(controller, "rv-admob-max", "rv-admob", "rv-admob-2", "rv-admob-max");
        await(() -> controller.isLoaded("rv-admob-max"));

        // B's next reload hangs; A's and C's wait behind it until B's own load times out
        MobileAds.holdNextLoad();
        loadAndShow(controller, "rv-admob-max");
        loadAndShow(controller, "rv-admob");
        loadAndShow(controller, "rv-admob-2");
        controller.load("rv-admob-max");
        // Each poll advances the looper clock by 6 s, so the held load eventually times out and
        // the loads queued behind it can finish.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            return controller.isLoaded("rv-admob") && controller.isLoaded("rv-admob-2");
        });
    }

    @Test
    public void serverErrorsAndShowBeforeLoad() throws Exception {
        RewardedVideoController controller = controller();
        // The failure is reported synchronously, so the assertion needs no wait.
        controller.show();
        assertEquals(List.of("show failed  SHOW_CALLED_BEFORE_LOAD"), events);
        controller.load("rv-inactive");
        awaitEvent("load failed rv-inactive SERVER_SETTING_ERROR");
        // With the server gone, the next load fails as NETWORK_ERROR rather than NO_FILL.
        server.stop();
        controller.load("rv-admob");
        awaitEvent("load failed rv-admob NETWORK_ERROR");
    }

    @Test
    public void initializeRefusesAnEmptyMediaId() {
        // setUp has already initialized successfully, yet after this rejected call isInitialized
        // must report false.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> AdiscopeSdk.getInstance().initialize("", "secret-1", "user-active"));
        assertEquals(AdiscopeDescription.INITIALIZE_ERROR, e.getMessage());
        assertFalse(AdiscopeSdk.getInstance().isInitialized());
    }

    @Test
    public void offerwallInfoReachesTheCallbackOncePerLoadCycle() throws Exception {
        RewardedVideoController controller = controller();
        List<OfferwallRVInfo> infos = new ArrayList<>();
        controller.setConfig(OfferwallUnitInfo.RVConfig.fromJson(new JSONObject("{\"rvUse\":true,\"rvUnitId\":\"rv-admob\"}")));
        // As the offerwall does: the info callback asks for the ad.
        controller.setInfoCallback(info -> {
            infos.add(info);
            controller.load("rv-admob");
        });
        controller.load("rv-admob");
        awaitEvent("loaded rv-admob");
        assertEquals(1, infos.size());
        assertEquals(2, infos.get(0).getUserViewCount());
        assertEquals(5, infos.get(0).getUnitFrequencyCap());

        controller.show();
        awaitEvent("closed");
        // Only a show ends the cycle, so this new load delivers the second info.
        controller.load("rv-admob");
        awaitEvent("loaded");
        assertEquals(2, infos.size());
    }
}
