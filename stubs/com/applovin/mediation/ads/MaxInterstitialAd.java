// Stand-in for AppLovin MAX's MaxInterstitialAd (the real SDK is not available here): a load delivers an
// ad; a show displays and hides it once. Hooks live in AppLovinSdk; logs go to the tag "AppLovinSdk".
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final FullscreenAdUnit unit;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        unit = new FullscreenAdUnit("MaxInterstitialAd", adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        unit.setListener(listener);
    }

    public void setExtraParameter(String key, String value) {
        unit.setExtraParameter(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        unit.setLocalExtraParameter(key, value);
    }

    public void loadAd() {
        unit.load();
    }

    public boolean isReady() {
        return unit.isReady();
    }

    public void showAd() {
        unit.show();
    }

    public void destroy() {
        unit.destroy();
    }
}
