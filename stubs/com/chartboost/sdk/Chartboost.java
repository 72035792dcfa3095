// Stand-in for Chartboost's Chartboost entry point (the real SDK is not available here): starts at once,
// logs under the tag "Chartboost", and holds the static test hooks for Rewarded ads.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.CacheError;

import java.util.function.Consumer;

public class Chartboost {
    private static final String TAG = "Chartboost";

    private static boolean started;
    private static boolean holdNextLoad;
    private static CacheError.Code failNextLoadCode;
    private static boolean failNextShow;

    private Chartboost() {
    }

    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        Log.i(TAG, "startWithAppId appId=" + appId);
        post(() -> {
            started = true;
            if (callback != null) {
                callback.onStartCompleted(null);
            }
        });
    }

    public static boolean isSdkStarted() {
        return started;
    }

    public static void setLoggingLevel(LoggingLevel level) {
    }

    // Test hook: the next cache answers onAdLoaded with a CacheError whose Code has this errorCode
    // (0 = INTERNAL, 1 = NO_AD_FOUND); any other code is refused.
    public static void failNextLoad(int code) {
        for (CacheError.Code candidate : CacheError.Code.values()) {
            if (candidate.getErrorCode() == code) {
                failNextLoadCode = candidate;
                return;
            }
        }
        throw new IllegalArgumentException("No CacheError.Code has errorCode " + code);
    }

    // Test hook: the next show answers onAdShown with a ShowError (Code INTERNAL).
    public static void failNextShow() {
        failNextShow = true;
    }

    // Test hook: the next cache never answers.
    public static void holdNextLoad() {
        holdNextLoad = true;
    }

    // Test hook: clears all hooks and the started state.
    public static void reset() {
        started = false;
        holdNextLoad = false;
        failNextLoadCode = null;
        failNextShow = false;
    }

    // Stand-in plumbing for the ad classes (not part of the real SDK): uses up the load hooks and
    // posts onLoaded, or onFailed with the failure code; a held load posts nothing.
    public static void answerLoad(Runnable onLoaded, Consumer<CacheError.Code> onFailed) {
        if (holdNextLoad) {
            holdNextLoad = false;
        } else if (failNextLoadCode != null) {
            CacheError.Code code = failNextLoadCode;
            failNextLoadCode = null;
            post(() -> onFailed.accept(code));
        } else {
            post(onLoaded);
        }
    }

    // Stand-in plumbing for the ad classes (not part of the real SDK): uses up the show hook and
    // tells whether this show must fail.
    public static boolean takeShowFailure() {
        boolean fail = failNextShow;
        failNextShow = false;
        return fail;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
