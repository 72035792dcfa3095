/*
 * Each rewarded-video network implements this. The listener passed to initialize gets its results,
 * and calls that load, show, cancel or check take a NetworkMeta.
 */
package com.fendabex.adiscope.mediation.reward;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.core.model.UnitInfo;

/**
 * One rewarded-video network as the mediation drives it.
 */
public interface IMediationRewardedVideoAdAdapter {
    void initialize(Activity activity, String networkType, IMediationRewardedVideoAdListener listener, Bundle initServerParameters);

    void loadAd(UnitInfo.NetworkMeta networkMeta);

    void showVideo(String unitId, UnitInfo.NetworkMeta networkMeta);

    void loadAdCancel(UnitInfo.NetworkMeta networkMeta);

    /**
     * Adapter init and the network SDK's own init are tracked apart: isAdapterInitialized covers
     * the first, and isSDKInitialized with sdkInitialize the second.
     */
    boolean isAdapterInitialized();

    /**
     * Sets a trace id on the adapter.
     */
    void setAdiscopeTraceId(String adiscopeTraceId);

    boolean isLoaded(UnitInfo.NetworkMeta networkMeta);

    boolean isSDKInitialized();

    void sdkInitialize(UnitInfo.NetworkMeta networkMeta);

    String getPlacementIdKey();

    String getName();

    String getVersionName();

    /**
     * Returns the permissions the adapter needs, as an array.
     */
    String[] getRequiredPermissions();

    /**
     * onResume, onPause and onDestroy pass the activity's lifecycle on to the adapter.
     */
    void onResume();

    void onPause();

    void onDestroy();
}
