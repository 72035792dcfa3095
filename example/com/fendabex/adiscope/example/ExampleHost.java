/*
 * Runs the Host test through JUnit under Robolectric and turns its result into the process exit
 * code. Host.run points the SDK at a freshly started SdkServerStandIn, opens the offerwall
 * activity and prints its view tree, then drives the AdMob and MAX adapters through load and show
 * with one Events listener. Each callback goes through event(), which sets the shared lastEvent
 * and records failures. await() polls on lastEvent or another condition while running the main
 * looper. Each adapter stage sets events.name before it initializes, so printed events carry the
 * right label.
 */
package com.fendabex.adiscope.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.adapter.admob.AdMobAdapter;
import com.fendabex.adiscope.adapter.max.MaxAdapter;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.RewardedInterstitialUnitInfo;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.fendabex.adiscope.mediation.rewardedinterstitial.IMediationRewardedInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.rewardedinterstitial.IMediationRewardedInterstitialAdListener;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.server.SdkServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import analytics.Analytics;
import sdk.AdiscopeSdk;

/**
 * A short example host app, run under Robolectric: it starts the server stand-in, initializes the
 * SDK, opens the offerwall by deep link and prints what the screen shows, taps the rewarded-video
 * button, then loads and shows interstitials and a rewarded interstitial through the adapters as
 * the SDK's loader would. Run: mvn -B -q test-compile exec:java@example
 */
public class ExampleHost {

    /**
     * Prints the message of each failure the run collected, whether an assertion or an exception
     * thrown from Host.run.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getMessage());
        }
        // Robolectric's main thread outlives the run, so the exit code ends the process.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The Robolectric runner supplies the Android framework on the JVM, so activities, views, the
     * main looper and logs are shadows inspected through shadowOf and ShadowLog.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        /**
         * Holds "name: event" for every listener callback reported as a failure. It is checked
         * only at the end, so a failed show does not stop the run. A failed load does stop it
         * through an await timeout, whose message includes this list.
         */
        private final List<String> failures = new ArrayList<>();
        /**
         * Holds the text of the most recent event from any adapter; the awaits in showAds match
         * only its suffix. For example, after the AdMob close it is "closed", which does not
         * satisfy the next wait for "loaded".
         */
        private String lastEvent = "";

        @Test
        public void run() throws Exception {
            // The server must be started first because start() returns the URL that is stored in
            // the server config. initialize then runs against that URL.
            SdkServerStandIn server = new SdkServerStandIn(0);
            AdiscopeSdk.getServerConfig().setServerUrl(server.start());
            AdiscopeSdk.getInstance().initialize("media-1", "secret-1", "user-active");
            // The finally block stops the server even when an await times out or a lookup throws.
            try {
                Activity offerwall = showOfferwall();
                showAds(offerwall);
                // Analytics sends its queue on its own sender thread and removes reports only once
                // the server accepts them. An empty queue therefore means every logged event
                // reached the server before receivedEvents() is read.
                await("the analytics reports", () -> Analytics.getInstance().getQueuedReports().isEmpty());
                for (JSONObject report : server.receivedEvents()) {
                    System.out.println("== Analytics: " + report.getString("event") + " " + report.getJSONObject("data"));
                }
            } finally {
                server.stop();
            }
            // The error is thrown after the server has stopped, so every collected failure is
            // reported together in one message.
            if (!failures.isEmpty()) {
                throw new AssertionError("unexpected failures: " + failures);
            }
        }

        private Activity showOfferwall() throws Exception {
            // The class is set explicitly so that buildActivity creates AdvancedOfferwallActivity
            // with this deep-link URI as its intent data.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.host/offerwall/ow-main/0/501"))
                    .setClass(RuntimeEnvironment.getApplication(), AdvancedOfferwallActivity.class);
            // setup() takes the activity through create, start, resume and visible before the
            // first check that its lists have loaded.
            AdvancedOfferwallActivity activity = Robolectric.buildActivity(AdvancedOfferwallActivity.class, intent).setup().get();
            await("the offerwall's lists", () -> isLoaded(activity));
            print("Offerwall", activity.findViewById(android.R.id.content), "");

            // Each child of the sub menu is treated as a tab and cast to TextView for its label,
            // so a child of another type would throw ClassCastException. idle() runs the work each
            // click posts before the content is printed.
            ViewGroup subMenu = find(activity, "layout_offerwall_sub_menu");
            for (int i = 0; i < subMenu.getChildCount(); i++) {
                subMenu.getChildAt(i).performClick();
                idle();
                print("Tab " + ((TextView) subMenu.getChildAt(i)).getText(), find(activity, "layout_content"), "");
            }
            // Switches to history and waits for its loading view to hide again. It then returns to
            // the offerwall tab, where the floating rewarded-video button is clicked.
            find(activity, "layout_history").performClick();
            await("the history", () -> isLoaded(activity));
            print("History", find(activity, "layout_content"), "");
            find(activity, "layout_offerwall").performClick();

            find(activity, "tv_extended_rv_floating_btn").performClick();
            // getLatestAlertDialog is null until some AlertDialog has been shown, so this waits
            // for the button's dialog to appear.
            await("the reward dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("== Rewarded video: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            dialog.dismiss();
            return activity;
        }

        /**
         * Counts as loaded only once the loading view is GONE. A missing view (null) counts as not
         * loaded, so the await times out.
         */
        private static boolean isLoaded(Activity activity) {
            View loading = find(activity, "layout_loading");
            return loading != null && loading.getVisibility() == View.GONE;
        }

        /**
         * One Events instance serves all three stages. Its name is changed before each initialize,
         * so events from a later stage print under the new label.
         */
        private void showAds(Activity activity) throws Exception {
            Events events = new Events();

            AdMobAdapter admob = new AdMobAdapter();
            // The arguments are the placement id, the server parameters, volumeOff and bidding.
            // The MAX instance below differs in passing bidding as true and keying its parameters
            // by "placement_id".
            InterstitialInfo.InstanceMeta admobMeta = new InterstitialInfo.InstanceMeta("ca-interstitial",
                    Map.of("unit_id", "ca-interstitial"), false, false);
            events.name = "AdMob interstitial";
            admob.initializeInterstitial(activity, events, new Bundle());
            admob.loadInterstitial(admobMeta);
            await("the AdMob interstitial", () -> lastEvent.endsWith("loaded"));
            admob.showInterstitial("interstitial-unit", admobMeta);
            await("its close", () -> lastEvent.endsWith("closed"));

            MaxAdapter max = new MaxAdapter();
            InterstitialInfo.InstanceMeta maxMeta = new InterstitialInfo.InstanceMeta("max-interstitial",
                    Map.of("placement_id", "max-interstitial"), false, true);
            events.name = "MAX interstitial";
            max.initializeInterstitial(activity, events, new Bundle());
            max.loadInterstitial(maxMeta);
            await("the MAX interstitial", () -> lastEvent.endsWith("loaded"));
            max.showInterstitial("interstitial-unit", maxMeta);
            await("its close", () -> lastEvent.endsWith("closed"));

            // The unit id "ri-unit" matches the id passed to showRewardedInterstitial, and the
            // loaded event prints it.
            RewardedInterstitialUnitInfo.NetworkMeta riMeta = new RewardedInterstitialUnitInfo.NetworkMeta(
                    "ri-unit", Map.of("unit_id", "ca-rewarded-interstitial"), false);
            events.name = "AdMob rewarded interstitial";
            // The rewarded-interstitial path needs initializeAdapter with the listener before
            // initializeRewardedInterstitial and load with the same meta.
            admob.initializeAdapter(activity, events, new Bundle());
            admob.initializeRewardedInterstitial(riMeta);
            admob.loadRewardedInterstitial(riMeta);
            await("the rewarded interstitial", () -> lastEvent.endsWith("loaded"));
            admob.showRewardedInterstitial("ri-unit", activity, riMeta);
            await("its close", () -> lastEvent.endsWith("closed"));

            // Both debug tools are opened, then idle() runs any posted work before the logs under
            // the "MobileAds" and "AppLovinSdk" tags are scanned. Only messages starting with
            // "openAdInspector" or "showMediationDebugger" are printed.
            AdMobAdapter.showDebug(activity);
            MaxAdapter.showDebug(activity);
            idle();
            for (String tag : new String[]{"MobileAds", "AppLovinSdk"}) {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                    if (item.msg.startsWith("openAdInspector") || item.msg.startsWith("showMediationDebugger")) {
                        System.out.println("== Debug tool: " + item.msg);
                    }
                }
            }
        }

        /**
         * Called by every Events callback. It updates lastEvent before printing, so a concurrent
         * await sees the event as soon as it happens.
         */
        private void event(String name, String event, boolean failure) {
            lastEvent = event;
            System.out.println("== " + name + ": " + event);
            if (failure) {
                failures.add(name + ": " + event);
            }
        }

        /**
         * Prints each visible view: class, id name and text, indented by depth.
         */
        private static void print(String title, View view, String indent) {
            // The title is printed only by the top-level call, because each recursive call passes
            // a non-empty indent.
            if (indent.isEmpty()) {
                System.out.println("== " + title);
            }
            // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // A view with NO_ID prints no id part; otherwise the id's entry name is printed, for
            // example " #layout_content".
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(title, ((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }

        /**
         * Resolves an id name from the activity's package resources. The unchecked cast means a
         * wrong view type surfaces as a ClassCastException at the caller's assignment.
         */
        @SuppressWarnings("unchecked")
        private static <T extends View> T find(Activity activity, String name) {
            return (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        }

        private static void idle() {
            // Runs every task queued on the main looper, since Robolectric does not run posted
            // work until asked.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /**
         * Each round idles the main looper, then sleeps 10 ms so background threads such as the
         * analytics sender can progress. At most 1000 rounds give roughly ten seconds, and a final
         * check decides whether to throw.
         */
        private void await(String what, BooleanSupplier done) throws InterruptedException {
            for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
                idle();
                Thread.sleep(10);
            }
            if (!done.getAsBoolean()) {
                throw new AssertionError("timed out waiting for " + what + "; failures " + failures);
            }
        }

        /**
         * One listener for both the interstitial and rewarded-interstitial interfaces. Overloads
         * are told apart by parameter types, and only the callbacks whose text says "failed" pass
         * true to event().
         */
        private class Events implements MediationInterstitialAdListener, IMediationRewardedInterstitialAdListener {
            String name;

            @Override public void onInitializationSucceeded(MediationInterstitialAdAdapter adapter, InterstitialInfo.InstanceMeta meta) { event(name, "initialized", false); }
            @Override public void onInitializationSucceeded(Bundle bidInitResult) { event(name, "pre-bid network initialized", false); }
            @Override public void onInitializationFailed(MediationInterstitialAdAdapter adapter, AdiscopeError error, InterstitialInfo.InstanceMeta meta) { event(name, "initialization failed " + error, true); }
            /**
             * Prefixing the placement id gives texts such as "ca-interstitial loaded", which
             * satisfies the awaits that look for the "loaded" suffix.
             */
            @Override public void onAdLoaded(InterstitialInfo.InstanceMeta meta) { event(name, meta.getPlacementId() + " loaded", false); }
            @Override public void onAdLoaded(Bundle bidResult) { event(name, "pre-bid result " + bidResult, false); }
            @Override public void onAdFailedToLoad(InterstitialInfo.InstanceMeta meta, AdiscopeError error, Bundle bundle) { event(name, "load failed " + error, true); }
            @Override public void onAdFailedToShow(InterstitialInfo.InstanceMeta meta, AdiscopeError error, Bundle bundle) { event(name, "show failed " + error, true); }
            @Override public void onAdOpened(InterstitialInfo.InstanceMeta meta) { event(name, "opened", false); }
            @Override public void onAdClosed(InterstitialInfo.InstanceMeta meta) { event(name, "closed", false); }

            @Override public void onInitializationSucceeded(IMediationRewardedInterstitialAdAdapter adapter, RewardedInterstitialUnitInfo.NetworkMeta meta) { event(name, "initialized", false); }
            @Override public void onInitializationFailed(IMediationRewardedInterstitialAdAdapter adapter, AdiscopeError error, RewardedInterstitialUnitInfo.NetworkMeta meta) { event(name, "initialization failed " + error, true); }
            @Override public void onLoaded(RewardedInterstitialUnitInfo.NetworkMeta meta) { event(name, meta.getUnitId() + " loaded", false); }
            @Override public void onFailedToLoad(RewardedInterstitialUnitInfo.NetworkMeta meta, AdiscopeError error, Bundle bundle) { event(name, "load failed " + error, true); }
            @Override public void onAdFailedToShow(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta, AdiscopeError error, Bundle bundle) { event(name, "show failed " + error, true); }
            @Override public void onAdOpened(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta) { event(name, "opened", false); }
            @Override public void onAdClosed(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta) { event(name, "closed", false); }
            @Override public void onAdClicked(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta) { event(name, "clicked", false); }
            /**
             * The reward prints its amount and type, for example "rewarded 10 coins".
             */
            @Override public void onRewarded(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta, RewardItem item) { event(name, "rewarded " + item.getAmount() + " " + item.getType(), false); }
        }
    }
}
