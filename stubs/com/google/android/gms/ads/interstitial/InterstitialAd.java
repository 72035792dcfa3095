// Stand-in for Google Mobile Ads' InterstitialAd (the real SDK is not available here): a load delivers an
// ad; a show opens, records an impression and closes; an ad can be shown once. Hooks and the show live in MobileAds.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public abstract class InterstitialAd {
    private static final String TAG = "MobileAds";

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        Log.i(TAG, "InterstitialAd.load unit=" + adUnitId + " " + request);
        MobileAds.answerLoad(
                () -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId) { }),
                code -> loadCallback.onAdFailedToLoad(new LoadAdError(code, "Load failed (code " + code + ").")));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        shown |= MobileAds.showAd("InterstitialAd.show unit=" + adUnitId, shown, callback, null);
    }
}
