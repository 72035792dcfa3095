/*
 * Base class for rewarded-video mediation adapters: it caches loaded ads per placement id, runs
 * loads one at a time through a queue, and times each load with a Handler on the activity's main
 * looper. The flow is initialize, then loadAd (which initializes the network SDK if needed), then
 * loadAdCallback, then the subclass's loadPlacement. The result comes back through the forwarder's
 * load listener, which caches the ad, reports it and starts the next queued placement. showVideo
 * takes the cached ad out for showPlacement, and a close calls reloadAd to queue another load.
 * initialize must run before loadAd, because the timer's Handler needs mActivity and loading needs
 * mForwarder.
 */
package com.fendabex.adiscope.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.fendabex.adiscope.reward.RewardItem;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressWarnings("SameParameterValue")
public abstract class AbsMediationRewardedVideoAdAdapter<T extends AbsMediationEventForwarder, RV> implements IMediationRewardedVideoAdAdapter {

    public static final String PARAM_KEY_TRACE_ID = "adiscopeTraceId";
    public static final String PARAM_KEY_PLACEMENT_ID = "placement_id";
    public static final String PARAM_KEY_NETWORK = "network";
    public static final String PARAM_KEY_DESC = "desc";
    public static final String PARAM_KEY_RESULT = "result";
    public static final String PARAM_KEY_NETWORK_VERSION = "networkVersion";
    public static final String PARAM_KEY_NETWORK_TIMEOUT = "networkTimeout";
    public static final String PARAM_KEY_BID_NETWORK_ERROR_CODE = "bid_network_error_code";
    public static final String PARAM_KEY_BID_NETWORK_ERROR_MESSAGE = "bid_network_error_message";
    public static final String PARAM_KEY_NETWORK_ERROR_CODE = "network_error_code";
    public static final String PARAM_KEY_NETWORK_DESC = "network_desc";

    /**
     * Maps a placement id to its loaded ad. An entry is put on load success and removed on show,
     * open, show failure or load failure, so it holds only ads not yet shown.
     */
    protected HashMap<String, RV> mRewardVideoMap = new HashMap<>();

    // Placement ids waiting for a load
    protected ConcurrentLinkedQueue<String> mLoadQueue = new ConcurrentLinkedQueue<>();
    // The meta of each queued placement id, loaded when its id reaches the head
    private final HashMap<String, UnitInfo.NetworkMeta> mLoadQueueMetaMap = new HashMap<>();

    protected T mForwarder;
    protected Activity mActivity = null;
    protected IMediationRewardedVideoAdListener mMediationRewardedVideoAdListener; // Mediation Adapter Listener
    protected Bundle mInitServerParameters;
    protected String mAdiscopeTraceId;
    /**
     * Set only by initialize and read back by isAdapterInitialized.
     */
    protected boolean adapterInitialized;
    private int mNetworkTimeout;
    private LoadEventWaiter mLoadEventWaiter;

    /**
     * The placement id is read once here, so every callback of this listener caches and reports
     * under that one placement, even if the forwarder's listener is later replaced.
     */
    protected MediationEventForwardInterface.onLoadListener createLoadListener(UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(getPlacementIdKey());
        return new MediationEventForwardInterface.onLoadListener<RV>() {
            @Override
            public void onSuccessBidLoad(RV ad, HashMap<String, Object> biddingInfo) {
                // Bidding info is stored on the meta before the shared success path, so it is
                // attached by the time onAdLoaded reports the meta.
                networkMeta.setBiddingInfo(biddingInfo);
                onSuccessLoad(ad);
            }

            @Override
            public void onSuccessLoad() {
                // Success from the network is checked again with isLoaded. If it passes, the timer
                // is cancelled, the load is reported, the queue head is dropped and the next head
                // is loaded. If it fails, the success is turned into a MEDIATION_ERROR load
                // failure.
                if (AbsMediationRewardedVideoAdAdapter.this.isLoaded(networkMeta)) {
                    destroyLoadEventWaiter();
                    mMediationRewardedVideoAdListener.onAdLoaded(networkMeta);
                    mLoadQueue.poll();
                    // Continue with the next queued placement
                    if (mLoadQueue.peek() != null) {
                        // The next load uses the meta that reloadAd stored for the new head id,
                        // through loadWithOwnListener, so its result is not attributed to this
                        // listener's placement.
                        loadWithOwnListener(mLoadQueueMetaMap.get(mLoadQueue.peek()));
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(PARAM_KEY_DESC, AdiscopeDescription.LOAD_FAILED);
                    bundle.putInt(PARAM_KEY_RESULT, AdiscopeNetworkResult.RESULT_COMMON_FAIL);

                    onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle);
                }
            }

            @Override
            public void onSuccessLoad(RV ad) {
                // The ad is cached before the no-argument path runs, so the load is reported only
                // after the ad is stored.
                mRewardVideoMap.put(placementId, ad);
                onSuccessLoad();
            }

            @Override
            public void onFailedLoad(AdiscopeError adiscopeError, Bundle resultBundle) {
                loadFail(networkMeta, adiscopeError, resultBundle, Boolean.TRUE);
            }
        };
    }

    /**
     * Cancels any pending timeout and clears the waiting flag, so the next startLoadWaiter posts a
     * fresh timer. It does nothing before the first load has created the waiter.
     */
    protected void destroyLoadEventWaiter() {
        if (mLoadEventWaiter != null) {
            mLoadEventWaiter.destroy();
        }
    }

    /**
     * The timeout is read as milliseconds for Handler.postDelayed. Bundle.getInt returns 0 for a
     * missing key, which would make the timeout fire on the next main-loop pass.
     */
    @Override
    public void initialize(Activity activity, String networkType, IMediationRewardedVideoAdListener listener, Bundle initServerParameters) {
        mActivity = activity;
        mMediationRewardedVideoAdListener = listener;
        mInitServerParameters = initServerParameters;
        mForwarder = getMediationEventForwarder();
        mNetworkTimeout = initServerParameters.getInt(PARAM_KEY_NETWORK_TIMEOUT);

        adapterInitialized = true;
    }

    @Override
    public void loadAd(UnitInfo.NetworkMeta networkType) {

        // The timer starts before any SDK initialization, so one timeout covers both network init
        // and the load itself.
        startLoadEventWaiter(networkType);

        if (!isSDKInitialized()) {

            mForwarder.setInitAdapterListener(new MediationEventForwardInterface.onInitListener() {
                @Override
                public void onResultInit(boolean success) {
                    // Delegates with null bidding info, so all init handling lives in the
                    // two-argument overload.
                    onResultInit(success, null);
                }

                @Override
                public void onResultInit(boolean success, HashMap<String, String> initBiddingInfo) {
                    if (success) {
                        if(initBiddingInfo != null) {
                            networkType.setBiddingInitStatus(initBiddingInfo);
                        }

                        mMediationRewardedVideoAdListener.onInitializationSucceeded(AbsMediationRewardedVideoAdAdapter.this, networkType);
                        loadAdCallback(networkType);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString(PARAM_KEY_DESC, AdiscopeDescription.NETWORK_INITIALIZATION_FAILED);
                        mMediationRewardedVideoAdListener.onInitializationFailed(AbsMediationRewardedVideoAdAdapter.this, AdiscopeError.SERVER_SETTING_ERROR, networkType);
                        // An init failure is reported twice, as an init failure and then as a load
                        // failure, and the second report also advances the load queue.
                        loadFail(networkType, AdiscopeError.SERVER_SETTING_ERROR, bundle, Boolean.FALSE);
                    }
                }
            });

            // The listener is registered before sdkInitialize runs, so a result delivered during
            // that call still finds it.
            sdkInitialize(networkType);
        } else {
            loadAdCallback(networkType);
        }
    }

    /**
     * Has three outcomes. An empty placement id fails with a diagnostic bundle. An ad that is
     * already loaded is reported without touching the network. Otherwise a new load listener is
     * set, but loadPlacement is called only when the queue is empty; when another placement is
     * queued, no load starts here.
     */
    protected void loadAdCallback(UnitInfo.NetworkMeta networkType) {
        String placementId = networkType.getServerParameters().get(getPlacementIdKey());
        if (TextUtils.isEmpty(placementId)) {
            Bundle bundle = new Bundle();
            bundle.putString("PLACEMENT_EMPTY_ADAPTER_NAME", getName());
            bundle.putString("PLACEMENT_EMPTY_PLACEMENT_ID", getPlacementIdKey());
            // Records how many server parameters were present; for example, two entries without
            // the placement key give 2.
            bundle.putInt("PLACEMENT_EMPTY_ENTRY_SIZE", networkType.getServerParameters().entrySet().size());
            bundle.putString(PARAM_KEY_DESC, AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY);

            loadFail(networkType, AdiscopeError.SERVER_SETTING_ERROR, bundle, Boolean.FALSE);
        } else if (isLoaded(networkType)) {
            destroyLoadEventWaiter();
            mMediationRewardedVideoAdListener.onAdLoaded(networkType);
        } else {
            mForwarder.setLoadAdapterListener(createLoadListener(networkType));

            // Load Placement를 할 수 있는 상태
            if (mLoadQueue.isEmpty()) {
                loadPlacement(networkType);
            }
        }
    }

    /**
     * The reload flag is not read here. Every failure cancels the timer, notifies the listener,
     * drops the queue head, clears the cached ad and loads the next queued placement.
     */
    protected void loadFail(UnitInfo.NetworkMeta networkType, AdiscopeError adiscopeError, Bundle bundle, Boolean reload) {
        // The id is read first so the cached ad for this placement can be removed after the
        // listener is told.
        String placementId = networkType.getServerParameters().get(getPlacementIdKey());

        destroyLoadEventWaiter();
        mMediationRewardedVideoAdListener.onAdFailedToLoad(networkType, adiscopeError, bundle);
        // The head is dropped whichever placement failed. On an empty queue, poll returns null and
        // the peek below finds nothing to load.
        mLoadQueue.poll();
        mRewardVideoMap.remove(placementId);
        if (mLoadQueue.peek() != null) {
            loadWithOwnListener(mLoadQueueMetaMap.get(mLoadQueue.peek()));
        }
    }

    /**
     * The forwarder has one load listener; it is set for this placement first, so the ad is
     * cached and reported under this placement's id.
     */
    private void loadWithOwnListener(UnitInfo.NetworkMeta networkType) {
        mForwarder.setLoadAdapterListener(createLoadListener(networkType));
        loadPlacement(networkType);
    }

    protected void reloadAd(UnitInfo.NetworkMeta networkType) {
        // Offerwall rewarded-video units are never reloaded here.
        if (networkType.isOfferwallRVUnit()) {
            return;
        }
        try {
            String placementId = networkType.getServerParameters().get(getPlacementIdKey());
            // An empty queue means no load is running, so this placement loads at once and is then
            // enqueued, staying at the head until a success or failure polls it. For example,
            // closing A with an empty queue loads A and leaves [A]; closing B while A loads leaves
            // [A, B], and B starts when A's result polls A.
            if (mLoadQueue.isEmpty()) {
                loadWithOwnListener(networkType);
            }
            if (!mLoadQueue.contains(placementId)) {
                mLoadQueue.add(placementId);
                mLoadQueueMetaMap.put(placementId, networkType);
            }
        } catch (Exception e) {
        }
    }

    /**
     * show rewarded video
     *
     * @param unitId      unit id of the show request
     * @param networkType showing target feed(network)
     */
    @Override
    public void showVideo(String unitId, UnitInfo.NetworkMeta networkType) {
        // The show listener and unit id are set on the forwarder before showPlacement, so
        // callbacks raised during the show carry this unit and meta.
        mForwarder.setShowAdapterListener(createShowListener(unitId, networkType));
        mForwarder.setUnitId(unitId);

        String placementId = networkType.getServerParameters().get(getPlacementIdKey());

        // This is null when no ad is cached for the id, for example in a subclass whose isLoaded
        // does not rely on this map.
        RV rewardedVideo = mRewardVideoMap.get(placementId);

        if (isLoaded(networkType)) {
            // The cached ad is removed before showing, so the same ad cannot be handed out again
            // while its show is running.
            mRewardVideoMap.remove(placementId);
            showPlacement(rewardedVideo, unitId, networkType);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(PARAM_KEY_DESC, AdiscopeDescription.NOT_LOADED_ITEM);

            showFail(unitId, networkType, AdiscopeError.MEDIATION_ERROR, bundle);
        }
    }

    @Override
    public void loadAdCancel(UnitInfo.NetworkMeta networkType) {
    }


    /**
     * Adds network version, adapter name, trace id and placement id into the caller's bundle,
     * including a bundle that came from the network in onAdShowFailed.
     */
    private void showFail(String unitId, UnitInfo.NetworkMeta networkType, AdiscopeError adiscopeError, Bundle bundle) {
        bundle.putString(PARAM_KEY_NETWORK_VERSION, getVersionName());
        bundle.putString(PARAM_KEY_NETWORK, getName());
        bundle.putString(PARAM_KEY_TRACE_ID, networkType.getAdiscopeTraceId());
        bundle.putString(PARAM_KEY_PLACEMENT_ID, networkType.getServerParameters().get(getPlacementIdKey()));

        mMediationRewardedVideoAdListener.onAdFailedToShow(unitId, networkType, adiscopeError, bundle);
    }


    /**
     * Called once, in initialize; the returned forwarder receives every init, load and show
     * listener.
     */
    protected abstract T getMediationEventForwarder();

    /**
     * Each call is preceded by setting a load listener for the same meta, so results reported
     * through the forwarder reach that placement's listener.
     */
    protected abstract void loadPlacement(UnitInfo.NetworkMeta networkType);

    protected abstract void showPlacement(RV rewardedVideo, String unitId, UnitInfo.NetworkMeta networkType);


    /**
     * One waiter is reused for the adapter's lifetime. It keeps only the most recent meta and at
     * most one pending timeout.
     */
    private class LoadEventWaiter {

        private UnitInfo.NetworkMeta mNetworkTypeInfo;
        private final AbsMediationRewardedVideoAdAdapter mAdapter;
        private boolean isWaiting = false;
        /**
         * Callbacks run on the activity's main looper, and the Handler is built when the waiter is
         * constructed, which needs mActivity to be set.
         */
        private final Handler mHandler = new Handler(mActivity.getMainLooper());

        public LoadEventWaiter(AbsMediationRewardedVideoAdAdapter adapter) {
            mAdapter = adapter;
        }

        public void destroy() {
            mHandler.removeCallbacksAndMessages(null);
            isWaiting = false;
        }

        public void startLoadWaiter() {
            // While a timeout is already pending, none is added, but setNetworkMeta still updates
            // the target. For example, with a 5000 ms timeout, loading A at 0 s and B at 1 s gives
            // one check at 5 s, and it checks B.
            if (!isWaiting) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With the SDK initialized, a missing ad is a load timeout and a present
                        // ad is reported as loaded; otherwise the delay is treated as an init
                        // timeout.
                        if (isSDKInitialized()) {     // Stabilizing code for network initialization timeout
                            if (!isLoaded(mNetworkTypeInfo)) {
                                LoadEventWaiter.this.destroy();

                                Bundle bundle = new Bundle();
                                bundle.putInt(PARAM_KEY_NETWORK_TIMEOUT, mNetworkTimeout);
                                bundle.putString(PARAM_KEY_DESC, AdiscopeDescription.NETWORK_TIME_OUT);
                                bundle.putInt(PARAM_KEY_RESULT, AdiscopeNetworkResult.RESULT_TIME_OUT);

                                loadFail(mNetworkTypeInfo, AdiscopeError.MEDIATION_ERROR, bundle, false);
                            }else{
                                destroyLoadEventWaiter();
                                mMediationRewardedVideoAdListener.onAdLoaded(mNetworkTypeInfo);
                                // Unlike the listener's success path, this drops the queue head
                                // but does not start the next queued placement.
                                mLoadQueue.poll();
                            }
                        } else {
                            LoadEventWaiter.this.destroy();
                            mMediationRewardedVideoAdListener.onInitializationFailed(mAdapter, AdiscopeError.SERVER_SETTING_ERROR, mNetworkTypeInfo);

                            Bundle bundle = new Bundle();
                            bundle.putInt(PARAM_KEY_NETWORK_TIMEOUT, mNetworkTimeout);
                            bundle.putString(PARAM_KEY_DESC, AdiscopeDescription.NETWORK_TIME_OUT);
                            bundle.putInt(PARAM_KEY_RESULT, AdiscopeNetworkResult.RESULT_TIME_OUT);

                            loadFail(mNetworkTypeInfo, AdiscopeError.MEDIATION_ERROR, bundle, false);
                        }
                    }
                }, mNetworkTimeout);
            }

            // Set even when no new timer was posted, and it stays true until destroy clears it.
            isWaiting = true;

        }

        public void setNetworkMeta(UnitInfo.NetworkMeta networkTypeInfo) {
            mNetworkTypeInfo = networkTypeInfo;
        }

    }

    @Override
    public boolean isAdapterInitialized() {
        return adapterInitialized;
    }

    /**
     * Created lazily on the first load, after initialize has set mActivity.
     */
    protected void startLoadEventWaiter(UnitInfo.NetworkMeta networkType) {
        if (mLoadEventWaiter == null) {
            mLoadEventWaiter = new LoadEventWaiter(this);     // stabilizing Code
        }

        mLoadEventWaiter.setNetworkMeta(networkType);
        mLoadEventWaiter.startLoadWaiter();
    }

    protected MediationEventForwardInterface.onShowListener createShowListener(String unitId, UnitInfo.NetworkMeta networkType) {

        // onAdOpened and onAdShowFailed drop the cached ad. onAdClosed reports the close first and
        // then calls reloadAd, which queues the next load for this placement.
        return new MediationEventForwardInterface.onShowListener() {
            @Override
            public void onAdOpened() {
                mRewardVideoMap.remove(networkType.getServerParameters().get(getPlacementIdKey()));
                mMediationRewardedVideoAdListener.onAdOpened(unitId, networkType);
            }

            @Override
            public void onAdClosed() {
                mMediationRewardedVideoAdListener.onAdClosed(unitId, networkType);
                reloadAd(networkType);
            }

            @Override
            public void onAdShowFailed(AdiscopeError adiscopeError, Bundle resultBundle) {
                mRewardVideoMap.remove(networkType.getServerParameters().get(getPlacementIdKey()));
                showFail(unitId, networkType, adiscopeError, resultBundle);
            }

            @Override
            public void onAdClick() {
                mMediationRewardedVideoAdListener.onClicked(unitId, networkType);
            }

            @Override
            public void onRewarded(RewardItem item) {
                mMediationRewardedVideoAdListener.onRewarded(unitId, networkType, item);
            }
        };
    }

    @Override
    public void setAdiscopeTraceId(String adiscopeTraceId) {
        mAdiscopeTraceId = adiscopeTraceId;
    }
}
