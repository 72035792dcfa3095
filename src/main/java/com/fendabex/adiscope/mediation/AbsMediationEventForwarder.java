package com.fendabex.adiscope.mediation;

import android.app.Activity;

/**
 * Turns one network's callbacks (init I, load L, show S, reward R) into the adapter's listeners.
 * A subclass builds the network listeners; the adapter sets its own listeners here before each
 * step.
 */
public abstract class AbsMediationEventForwarder<I, L, S, R> {

    protected Activity mActivity;
    protected String mUnitId;

    protected I networkInitListener;
    protected L networkLoadListener;
    protected S networkShowListener;
    protected R networkRewardListener;

    protected MediationEventForwardInterface.onInitListener initAdapterListener;
    protected MediationEventForwardInterface.onLoadListener loadAdapterListener;
    protected MediationEventForwardInterface.onShowListener showAdapterListener;

    public AbsMediationEventForwarder(Activity activity) {
        mActivity = activity;
    }

    public void setInitAdapterListener(MediationEventForwardInterface.onInitListener listener) {
        initAdapterListener = listener;
    }

    public void setLoadAdapterListener(MediationEventForwardInterface.onLoadListener listener) {
        loadAdapterListener = listener;
    }

    public void setShowAdapterListener(MediationEventForwardInterface.onShowListener listener) {
        showAdapterListener = listener;
    }

    public void setUnitId(String unitId) {
        mUnitId = unitId;
    }

    public I getNetworkInitListener() {
        return networkInitListener;
    }

    public L getNetworkLoadListener() {
        return networkLoadListener;
    }

    public S getNetworkShowListener() {
        return networkShowListener;
    }

    public R getNetworkRewardListener() {
        return networkRewardListener;
    }
}
