// Stand-in for Google Mobile Ads' MobileAds (the real SDK is not available here): initializes at once,
// logs every request under the tag "MobileAds", and holds the static test hooks for all Google formats.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.Collections;
import java.util.Map;
import java.util.function.IntConsumer;

public class MobileAds {
    private static final String TAG = "MobileAds";
    private static final String ADAPTER_NAME = "com.google.android.gms.ads.MobileAds";

    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 10;
        }

        @Override
        public String getType() {
            return "coins";
        }
    };

    private static boolean initialized;
    private static boolean holdNextLoad;
    private static Integer failNextLoadCode;
    private static boolean failNextShow;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i(TAG, "initialize");
        post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitializationComplete(getInitializationStatus());
            }
        });
    }

    public static InitializationStatus getInitializationStatus() {
        AdapterStatus.State state = initialized ? AdapterStatus.State.READY : AdapterStatus.State.NOT_READY;
        AdapterStatus status = () -> state;
        Map<String, AdapterStatus> map = Collections.singletonMap(ADAPTER_NAME, status);
        return () -> map;
    }

    public static void setAppVolume(float volume) {
        Log.i(TAG, "setAppVolume volume=" + volume);
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.i(TAG, "setRequestConfiguration " + configuration);
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Log.i(TAG, "openAdInspector opened");
        post(() -> {
            Log.i(TAG, "openAdInspector closed");
            if (listener != null) {
                listener.onAdInspectorClosed(null);
            }
        });
    }

    // Test hook: the next load of any Google format fails with LoadAdError(code, message).
    public static void failNextLoad(int code) {
        failNextLoadCode = code;
    }

    // Test hook: the next show of any Google format calls onAdFailedToShowFullScreenContent.
    public static void failNextShow() {
        failNextShow = true;
    }

    // Test hook: the next load of any Google format never answers.
    public static void holdNextLoad() {
        holdNextLoad = true;
    }

    // Test hook: clears all hooks and the initialization state.
    public static void reset() {
        initialized = false;
        holdNextLoad = false;
        failNextLoadCode = null;
        failNextShow = false;
    }

    // Stand-in plumbing for the ad classes (not part of the real SDK): uses up the load hooks and
    // posts onLoaded, or onFailed with the failure code; a held load posts nothing.
    public static void answerLoad(Runnable onLoaded, IntConsumer onFailed) {
        if (holdNextLoad) {
            holdNextLoad = false;
        } else if (failNextLoadCode != null) {
            int code = failNextLoadCode;
            failNextLoadCode = null;
            post(() -> onFailed.accept(code));
        } else {
            post(onLoaded);
        }
    }

    // Stand-in plumbing for the ad classes (not part of the real SDK): logs the show and posts its
    // callbacks. An ad shown before, or a show the hook fails, gets the show failure; otherwise the ad
    // opens, records an impression, rewards 10 "coins" when a reward listener is given, and closes.
    // Returns whether the ad was used up.
    public static boolean showAd(String log, boolean shownBefore, FullScreenContentCallback callback,
                                 OnUserEarnedRewardListener rewardListener) {
        Log.i(TAG, log);
        FullScreenContentCallback content = callback != null ? callback : new FullScreenContentCallback() { };
        if (shownBefore || failNextShow) {
            AdError error = shownBefore ? new AdError(1, "The ad has already been shown.") : new AdError(0, "Show failed.");
            failNextShow = failNextShow && shownBefore;
            post(() -> content.onAdFailedToShowFullScreenContent(error));
            return false;
        }
        post(() -> {
            content.onAdShowedFullScreenContent();
            content.onAdImpression();
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(REWARD);
            }
            content.onAdDismissedFullScreenContent();
        });
        return true;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
