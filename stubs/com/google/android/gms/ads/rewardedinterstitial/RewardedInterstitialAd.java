// Stand-in for Google Mobile Ads' RewardedInterstitialAd (the real SDK is not available here): a load delivers an ad; a
// show opens, records an impression, rewards 10 "coins" and closes; an ad can be shown once. Hooks live in
// MobileAds.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedInterstitialAd {
    private static final String TAG = "MobileAds";

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    private RewardedInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        Log.i(TAG, "RewardedInterstitialAd.load unit=" + adUnitId + " " + request);
        MobileAds.answerLoad(
                () -> loadCallback.onAdLoaded(new RewardedInterstitialAd(adUnitId) { }),
                code -> loadCallback.onAdFailedToLoad(new LoadAdError(code, "Load failed (code " + code + ").")));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        shown |= MobileAds.showAd("RewardedInterstitialAd.show unit=" + adUnitId, shown, callback, rewardListener);
    }
}
