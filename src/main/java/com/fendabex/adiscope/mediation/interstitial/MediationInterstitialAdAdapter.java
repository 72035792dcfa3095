/*
 * Each interstitial network implements this. The listener given to initializeInterstitial receives
 * its results, and load, cancel, check and show each name the instance they act on.
 */
package com.fendabex.adiscope.mediation.interstitial;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.core.model.InterstitialInfo;

/**
 * One interstitial network as the mediation drives it: initialize, load, show.
 */
public interface MediationInterstitialAdAdapter {
    void initializeInterstitial(Activity activity, MediationInterstitialAdListener listener, Bundle serverParameters);

    boolean isInitializedInterstitial();

    /**
     * Load, cancel and loaded-check all take an InstanceMeta, so one adapter can keep several
     * instances apart.
     */
    void loadInterstitial(InterstitialInfo.InstanceMeta instanceMeta);

    void loadInterstitialCancel(InterstitialInfo.InstanceMeta instanceMeta);

    boolean isLoadedInterstitial(InterstitialInfo.InstanceMeta instanceMeta);

    /**
     * Only show also takes the unit id, beside the instance.
     */
    void showInterstitial(String unitId, InterstitialInfo.InstanceMeta instanceMeta);

    String getInterstitialPlacementId();
}
