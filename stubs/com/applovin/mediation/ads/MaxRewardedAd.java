// Stand-in for AppLovin MAX's MaxRewardedAd (the real SDK is not available here): one instance per ad
// unit id; a load delivers an ad; a show displays it, rewards 10 "coins" and hides it, once. Hooks live
// in AppLovinSdk; logs go to the tag "AppLovinSdk".
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    // The SDK instance the registry belongs to; AppLovinSdk.reset() replaces it, which drops the registry.
    private static AppLovinSdk instancesOwner;

    private final String adUnitId;
    private final FullscreenAdUnit unit;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        unit = new FullscreenAdUnit("MaxRewardedAd", adUnitId);
    }

    // Returns null when there is no ad unit id.
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        if (adUnitId == null) {
            return null;
        }
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        if (sdk != instancesOwner) {
            instances.clear();
            instancesOwner = sdk;
        }
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        unit.setListener(listener);
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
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
        instances.remove(adUnitId, this);
    }
}
