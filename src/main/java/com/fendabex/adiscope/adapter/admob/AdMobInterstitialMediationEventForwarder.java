/*
 * Adapts Google's full-screen callbacks for one interstitial load to
 * MediationInterstitialAdListener. Load results arrive through the two plain methods with their
 * meta, while the show callbacks report against the meta stored by setInstanceMeta.
 */
package com.fendabex.adiscope.adapter.admob;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Bound to one interstitial load: reports its load result and the shown ad's open, close and
 * show failure to the interstitial listener.
 */
public class AdMobInterstitialMediationEventForwarder extends FullScreenContentCallback {
    private final MediationInterstitialAdListener listener;
    private final String adUnitId;
    /**
     * This field is null until setInstanceMeta is called, and the show callbacks pass it on as it
     * stands.
     */
    private InterstitialInfo.InstanceMeta instanceMeta;

    public AdMobInterstitialMediationEventForwarder(Activity activity, MediationInterstitialAdListener listener, AdMobAdapter adapter, String adUnitId) {
        this.listener = listener;
        this.adUnitId = adUnitId;
    }

    public void setInstanceMeta(InterstitialInfo.InstanceMeta instanceMeta) {
        this.instanceMeta = instanceMeta;
    }

    /**
     * Load results take the meta as an argument instead of the stored field, so they work before
     * setInstanceMeta.
     */
    public void onAdLoaded(InterstitialInfo.InstanceMeta instanceMeta) {
        listener.onAdLoaded(instanceMeta);
    }

    public void onAdFailedToLoad(InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle bundle) {
        listener.onAdFailedToLoad(instanceMeta, error, bundle);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        listener.onAdOpened(instanceMeta);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        listener.onAdClosed(instanceMeta);
    }

    /**
     * Every show failure becomes MEDIATION_ERROR. Google's message and code, plus the ad unit id
     * given at construction as "placement_id", travel in the bundle.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Bundle bundle = new Bundle();
        bundle.putString("network_desc", adError.getMessage());
        bundle.putInt("network_error_code", adError.getCode());
        bundle.putString("placement_id", adUnitId);
        listener.onAdFailedToShow(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle);
    }
}
