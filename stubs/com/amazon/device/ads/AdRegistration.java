// Stand-in for Amazon APS' AdRegistration (the real SDK is not available here): getInstance marks the SDK
// initialized on the next main-looper pass, logs under the tag "AdRegistration", and holds the static
// test hooks for DTBAdRequest loads. APS has no show of its own (its ads are shown through MAX).
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.IntConsumer;

public class AdRegistration {
    static final String TAG = "AdRegistration";

    private static AdRegistration instance;
    private static boolean initialized;
    private static boolean holdNextLoad;
    private static Integer failNextLoadCode;

    private AdRegistration() {
    }

    public static AdRegistration getInstance(String appKey, Context context) {
        Log.i(TAG, "getInstance appKey=" + appKey);
        if (instance == null) {
            instance = new AdRegistration();
        }
        post(() -> initialized = true);
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo adNetworkInfo) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }

    // Test hook: the next DTBAdRequest.loadAd calls onFailure with an AdError carrying this code.
    public static void failNextLoad(int code) {
        failNextLoadCode = code;
    }

    // Test hook: the next DTBAdRequest.loadAd never answers.
    public static void holdNextLoad() {
        holdNextLoad = true;
    }

    // Test hook: clears all hooks and the initialization state.
    public static void reset() {
        instance = null;
        initialized = false;
        holdNextLoad = false;
        failNextLoadCode = null;
    }

    // Uses up the load hooks and posts onLoaded, or onFailed with the failure code; a held load posts
    // nothing.
    static void answerLoad(Runnable onLoaded, IntConsumer onFailed) {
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

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
