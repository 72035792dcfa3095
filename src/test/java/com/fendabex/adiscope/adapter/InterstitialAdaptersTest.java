/*
 * Drives the AdMob and MAX adapters through initialize, load and show. Every listener callback is
 * recorded as a string in events, so each test compares the exact sequence. Callbacks posted to
 * the main looper arrive only when idle runs its queued tasks, so an assertion made before idling
 * sees only the calls made synchronously. One Recorder serves both the interstitial and the
 * rewarded-interstitial listener interfaces, so both feed the same list.
 */
package com.fendabex.adiscope.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.adapter.admob.AdMobAdapter;
import com.fendabex.adiscope.adapter.max.MaxAdapter;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.RewardedInterstitialUnitInfo;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.fendabex.adiscope.mediation.rewardedinterstitial.IMediationRewardedInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.rewardedinterstitial.IMediationRewardedInterstitialAdListener;
import com.fendabex.adiscope.reward.RewardItem;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The interstitial and rewarded-interstitial paths, driven as the SDK's loader drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {
    /**
     * Shared by every Recorder in a test. JUnit builds a new test instance per test method, so the
     * list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Both network SDKs are reset through their static entry points before every test, so
        // earlier state does not carry over.
        MobileAds.reset();
        AppLovinSdk.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private InterstitialInfo.InstanceMeta meta(String placementId, boolean bidding) {
        // The placement id doubles as the unit_id server parameter. The third flag is false in
        // every test, and the fourth marks a bidding instance.
        return new InterstitialInfo.InstanceMeta(placementId, Collections.singletonMap("unit_id", placementId), false, bidding);
    }

    private void idle() {
        // Runs every task queued on the main looper, so posted callbacks are delivered before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void admobInterstitialLoadsAndShows() {
        AdMobAdapter adapter = new AdMobAdapter();
        InterstitialInfo.InstanceMeta meta = meta("ca-inter", false);
        adapter.initializeInterstitial(activity, new Recorder(), new Bundle());
        adapter.loadInterstitial(meta);
        idle();
        assertTrue(adapter.isLoadedInterstitial(meta));
        adapter.showInterstitial("unit", meta);
        idle();
        // Initialization comes first and opened precedes closed, so the order of callbacks is part
        // of what is tested.
        assertEquals(List.of("initialized", "loaded ca-inter", "opened", "closed"), events);
    }

    @Test
    public void admobInterstitialShowFailures() {
        AdMobAdapter adapter = new AdMobAdapter();
        adapter.initializeInterstitial(activity, new Recorder(), new Bundle());
        // Showing a placement that was never loaded fails at once with INTERNAL_ERROR. No idle has
        // run yet, so the test expects this failure to be the first entry, ahead of the queued
        // initialization callback.
        adapter.showInterstitial("unit", meta("never-loaded", false));
        assertEquals("show failed " + AdiscopeError.INTERNAL_ERROR.getCode(), events.get(0));

        InterstitialInfo.InstanceMeta meta = meta("ca-inter", false);
        adapter.loadInterstitial(meta);
        idle();
        // The activity manager is given one process, this package, at background importance. The
        // test expects the next show to fail with MEDIATION_ERROR instead of opening.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(background));
        adapter.showInterstitial("unit", meta);
        idle();
        assertEquals("show failed " + AdiscopeError.MEDIATION_ERROR.getCode(), events.get(events.size() - 1));
    }

    @Test
    public void maxInterstitialLoadsAndShowsOnlyBiddingInstances() {
        MaxAdapter adapter = new MaxAdapter();
        InterstitialInfo.InstanceMeta meta = meta("max-inter", true);
        adapter.initializeInterstitial(activity, new Recorder(), new Bundle());
        adapter.loadInterstitial(meta);
        idle();
        assertTrue(adapter.isInitializedInterstitial());
        adapter.showInterstitial("unit", meta);
        idle();
        assertEquals(List.of("initialized", "loaded max-inter", "opened", "closed"), events);

        InterstitialInfo.InstanceMeta cancelled = meta("max-cancelled", true);
        adapter.loadInterstitial(cancelled);
        // The load is cancelled before any idle. The test expects the last event after idling to
        // be closed.
        adapter.loadInterstitialCancel(cancelled);
        idle();
        assertEquals("closed", events.get(events.size() - 1));
        // Loading the bidding instance filled its bidding info, and the network name recorded for
        // max-inter is AppLovin.
        assertEquals("AppLovin", meta.getBiddingInfo().get("bid_network_name"));

        // A non-bidding instance fails at once with SERVER_SETTING_ERROR, without any idle.
        adapter.showInterstitial("unit", meta("max-other", false));
        assertEquals("show failed " + AdiscopeError.SERVER_SETTING_ERROR.getCode(), events.get(events.size() - 1));
    }

    @Test
    public void admobRewardedInterstitialRewardsAndReportsNoFill() {
        AdMobAdapter adapter = new AdMobAdapter();
        // The listener reports this meta's unit id, ri-unit, while ca-ri goes in the unit_id
        // server parameter.
        RewardedInterstitialUnitInfo.NetworkMeta meta = new RewardedInterstitialUnitInfo.NetworkMeta(
                "ri-unit", Collections.singletonMap("unit_id", "ca-ri"), true);
        Recorder recorder = new Recorder();
        // An interstitial initializes the SDK first; the rewarded interstitial still hears of it
        adapter.initializeInterstitial(activity, recorder, new Bundle());
        adapter.loadInterstitial(meta("ca-inter", false));
        idle();
        // Both rewarded-interstitial initialization steps run before its load. They produce the
        // second initialized entry in the expected list.
        adapter.initializeAdapter(activity, recorder, new Bundle());
        adapter.initializeRewardedInterstitial(meta);
        adapter.loadRewardedInterstitial(meta);
        idle();
        adapter.showRewardedInterstitial("ri-unit", activity, meta);
        idle();
        // The reward arrives between opened and closed. Its text is built from the RewardItem
        // amount and type, here 10 coins.
        assertEquals(List.of("initialized", "loaded ca-inter", "initialized", "loaded ri-unit", "opened ri-unit", "rewarded 10 coins", "closed ri-unit"), events);

        // The next load is made to fail with code 3. The Recorder logs the result int from the
        // failure bundle, which the test expects to be RESULT_NO_FILL.
        MobileAds.failNextLoad(3);
        adapter.loadRewardedInterstitial(meta);
        idle();
        assertEquals("load failed " + AdiscopeNetworkResult.RESULT_NO_FILL, events.get(events.size() - 1));
    }

    @Test
    public void debugScreensReachTheNetworks() {
        // Each network's debug screen is opened. The checks below read the log lines recorded
        // under each SDK's own tag after idle.
        AdMobAdapter.showDebug(activity);
        MaxAdapter.showDebug(activity);
        idle();
        assertTrue(logged("MobileAds", "openAdInspector closed"));
        assertTrue(logged("AppLovinSdk", "showMediationDebugger opened"));
    }

    private static boolean logged(String tag, String message) {
        // Looks only at entries for the given tag and needs an exact message match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Implements both listener families, with overloads told apart by parameter types. The bid
     * callbacks record their own text, so they cannot be mistaken for the plain ones.
     */
    private class Recorder implements MediationInterstitialAdListener, IMediationRewardedInterstitialAdListener {
        @Override public void onInitializationSucceeded(MediationInterstitialAdAdapter adapter, InterstitialInfo.InstanceMeta meta) { events.add("initialized"); }
        @Override public void onInitializationSucceeded(Bundle bidInitResult) { events.add("bid initialized"); }
        @Override public void onInitializationFailed(MediationInterstitialAdAdapter adapter, AdiscopeError error, InterstitialInfo.InstanceMeta meta) { events.add("init failed"); }
        @Override public void onAdLoaded(InterstitialInfo.InstanceMeta meta) { events.add("loaded " + meta.getPlacementId()); }
        @Override public void onAdLoaded(Bundle bidResult) { events.add("bid loaded"); }
        @Override public void onAdFailedToLoad(InterstitialInfo.InstanceMeta meta, AdiscopeError error, Bundle bundle) { events.add("load failed " + error.getCode()); }
        @Override public void onAdFailedToShow(InterstitialInfo.InstanceMeta meta, AdiscopeError error, Bundle bundle) { events.add("show failed " + error.getCode()); }
        @Override public void onAdOpened(InterstitialInfo.InstanceMeta meta) { events.add("opened"); }
        @Override public void onAdClosed(InterstitialInfo.InstanceMeta meta) { events.add("closed"); }

        @Override public void onInitializationSucceeded(IMediationRewardedInterstitialAdAdapter adapter, RewardedInterstitialUnitInfo.NetworkMeta meta) { events.add("initialized"); }
        @Override public void onInitializationFailed(IMediationRewardedInterstitialAdAdapter adapter, AdiscopeError error, RewardedInterstitialUnitInfo.NetworkMeta meta) { events.add("init failed"); }
        @Override public void onLoaded(RewardedInterstitialUnitInfo.NetworkMeta meta) { events.add("loaded " + meta.getUnitId()); }
        /**
         * Records the int stored under result in the bundle instead of the error code, so this
         * callback throws if the bundle is null.
         */
        @Override public void onFailedToLoad(RewardedInterstitialUnitInfo.NetworkMeta meta, AdiscopeError error, Bundle bundle) { events.add("load failed " + bundle.getInt("result")); }
        /**
         * Records the unit id rather than an error code.
         */
        @Override public void onAdFailedToShow(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta, AdiscopeError error, Bundle bundle) { events.add("show failed " + unitId); }
        @Override public void onAdOpened(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta) { events.add("opened " + unitId); }
        @Override public void onAdClosed(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta) { events.add("closed " + unitId); }
        @Override public void onAdClicked(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta) { events.add("clicked " + unitId); }
        @Override public void onRewarded(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta, RewardItem item) { events.add("rewarded " + item.getAmount() + " " + item.getType()); }
    }
}
