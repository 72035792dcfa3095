// Stand-in for AppLovin's AppLovinSdkSettings (the real SDK is not available here): logs the mute setting.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    AppLovinSdkSettings() {
    }

    public void setMuted(boolean muted) {
        Log.i("AppLovinSdk", "setMuted " + muted);
    }
}
