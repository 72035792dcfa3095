/*
 * Receives an interstitial adapter's results, with init and load events in two forms: one tied to
 * an instance and one carrying a Bundle of bid results.
 */
package com.fendabex.adiscope.mediation.interstitial;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.InterstitialInfo;

public interface MediationInterstitialAdListener {
    /**
     * The adapter comes back with the instance, so the listener can tell which network finished
     * init.
     */
    void onInitializationSucceeded(MediationInterstitialAdAdapter adapter, InterstitialInfo.InstanceMeta instanceMeta);

    void onInitializationSucceeded(Bundle bidInitResult);

    void onInitializationFailed(MediationInterstitialAdAdapter adapter, AdiscopeError error, InterstitialInfo.InstanceMeta instanceMeta);

    void onAdLoaded(InterstitialInfo.InstanceMeta instanceMeta);

    void onAdLoaded(Bundle bidResult);

    /**
     * Load and show failures both carry an AdiscopeError plus a Bundle of extra details.
     */
    void onAdFailedToLoad(InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle bundle);

    void onAdFailedToShow(InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle bundle);

    void onAdOpened(InterstitialInfo.InstanceMeta instanceMeta);

    void onAdClosed(InterstitialInfo.InstanceMeta instanceMeta);
}
