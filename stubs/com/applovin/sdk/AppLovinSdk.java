// Stand-in for AppLovin's AppLovinSdk (the real SDK is not available here): initializes at once, logs
// under the tag "AppLovinSdk", and holds the static test hooks for the MAX ad formats.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.IntConsumer;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";

    private static AppLovinSdk instance;
    private static boolean holdNextLoad;
    private static Integer failNextLoadCode;
    private static boolean failNextShow;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private boolean initialized;

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        Log.i(TAG, "initializeSdk");
        post(() -> {
            sdk.initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public void setMediationProvider(String mediationProvider) {
        Log.i(TAG, "setMediationProvider " + mediationProvider);
    }

    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger opened");
        post(() -> Log.i(TAG, "showMediationDebugger closed"));
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isEnabled() {
        return initialized;
    }

    public void setUserIdentifier(String userIdentifier) {
        Log.i(TAG, "setUserIdentifier " + userIdentifier);
    }

    // Test hook: the next MAX load fails with a MaxError carrying this code (and as mediated code).
    public static void failNextLoad(int code) {
        failNextLoadCode = code;
    }

    // Test hook: the next MAX show calls onAdDisplayFailed.
    public static void failNextShow() {
        failNextShow = true;
    }

    // Test hook: the next MAX load never answers.
    public static void holdNextLoad() {
        holdNextLoad = true;
    }

    // Test hook: clears all hooks and the SDK instance (so its initialization, settings and the
    // MaxRewardedAd instances tied to it start over).
    public static void reset() {
        instance = null;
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

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
