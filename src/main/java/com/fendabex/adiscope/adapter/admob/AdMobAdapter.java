/*
 * Connects the Mobile Ads SDK to the mediation layer for rewarded video, interstitial and rewarded
 * interstitial ads. Rewarded video goes through the base class and an event forwarder, with
 * loadPlacement and showPlacement making the SDK calls. The other two formats are handled here:
 * each caches loaded ads in a map and reports to the listener stored by its initialize method.
 * Each format's initialize method must run before its load, because load and show read the stored
 * activity, listener and server parameters. initRequestConfig applies child-directed and
 * content-rating settings before SDK initialization and before each interstitial load, and the
 * isInitialized flag is shared between formats.
 */
package com.fendabex.adiscope.adapter.admob;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.RewardedInterstitialUnitInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.fendabex.adiscope.mediation.rewardedinterstitial.IMediationRewardedInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.rewardedinterstitial.IMediationRewardedInterstitialAdListener;
import com.fendabex.adiscope.util.OpenLogger;
import com.fendabex.adiscope.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class AdMobAdapter extends AbsMediationRewardedVideoAdAdapter<AdMobMediationEventForwarder, RewardedAd> implements MediationInterstitialAdAdapter, IMediationRewardedInterstitialAdAdapter {

    /**
     * Server-parameter key that holds the ad unit id. All three placement-key getters return it.
     */
    private static final String UNIT_ID = "unit_id";
    private static final long LOAD_TIMEOUT_SEC = 10;
    /**
     * Server parameter read by initRequestConfig. Only the exact value in CHILD_NO marks a
     * non-child audience; any other non-empty text marks a child audience.
     */
    private static final String CHILD_YN = "child_yn";
    private static final String CHILD_NO = "NO";
    private static final String OPT_MAX_AD_CONTENT_RATING= "max_ad_content_rating";
    /**
     * Empty, so getRequiredPermissions reports that the adapter needs no runtime permissions.
     */
    private final String[] dangerousPermissions = {};
    /**
     * Loaded interstitials keyed by placement id. The load callback fills it, and every completed
     * show attempt empties it entirely.
     */
    private final Map<String, InterstitialAd> mInterstitialMap = new HashMap<>();
    /**
     * Loaded rewarded interstitials keyed by the network meta's unit id. An entry makes
     * isLoadedRewardedInterstitial true and makes loadRewardedInterstitial report loaded at once.
     */
    private final Map<String, RewardedInterstitialAd> loadedRewardedInterstitialMap = new HashMap<>();

    /**
     * Stored by initializeAdapter and used by rewarded-interstitial initialize and load. Show uses
     * its own activity argument instead.
     */
    private Activity mRewardedInterstitialActivity;
    private IMediationRewardedInterstitialAdListener mRewardedInterstitialListener;
    private Bundle mRewardedInterstitialServerParameters;
    private MediationInterstitialAdListener mInterstitialListener;
    private Bundle mInterstitialServerParameters;

    /**
     * Set only by initializeAdapter and never reset.
     */
    private boolean isInitializedAdapter = false;
    /**
     * Shared by rewarded-interstitial, interstitial and isSDKInitialized; it gates the one-time
     * interstitial onInitializationSucceeded callback.
     */
    private boolean isInitialized = false;
    /**
     * Used when the admobdf network has no priceFloor server parameter or it is empty.
     */
    private final String PRICE_FLOOR_DEFAULT = "0";
    private final String PRICE_FLOOR_KEY = "priceFloor";

    @Override
    public void initializeAdapter(Activity activity, IMediationRewardedInterstitialAdListener listener, Bundle serverParameters) {
        this.mRewardedInterstitialActivity = activity;
        this.mRewardedInterstitialListener = listener;
        this.mRewardedInterstitialServerParameters = serverParameters;
        this.isInitializedAdapter = true;
    }

    @Override
    public boolean isInitializedAdapter() {
        return isInitializedAdapter;
    }

    @Override
    public String[] getRequiredPermissions() {
        return dangerousPermissions;
    }

    @Override
    public void sdkInitialize(UnitInfo.NetworkMeta networkMeta) {
        initRequestConfig(mInitServerParameters);
        MobileAds.initialize(mActivity, mForwarder.getNetworkInitListener());
    }

    @Override
    public void initializeInterstitial(@NonNull Activity activity, @NonNull MediationInterstitialAdListener listener, Bundle serverParameters) {
        this.mActivity = activity;
        this.mInterstitialListener = listener;
        this.mInterstitialServerParameters = serverParameters;
    }

    @Override
    public void initializeRewardedInterstitial(RewardedInterstitialUnitInfo.NetworkMeta networkMeta) {
        initRequestConfig(mRewardedInterstitialServerParameters);
        MobileAds.initialize(mRewardedInterstitialActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // Success means the MobileAds entry reports READY. Success and failure are both
                // reported on every call, even when another format initialized the SDK first.
                boolean isSucceeded = initializationStatus.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds").getInitializationState().equals(AdapterStatus.State.READY);
                if (isSucceeded) {
                    isInitialized = true;
                    mRewardedInterstitialListener.onInitializationSucceeded(AdMobAdapter.this, networkMeta);
                } else {
                    mRewardedInterstitialListener.onInitializationFailed(AdMobAdapter.this, AdiscopeError.MEDIATION_ERROR, networkMeta);
                }
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setAdiscopeTraceId(String traceId) {

    }

    @Override
    public boolean isInitializedInterstitial() {
        return true;
    }

    @Override
    protected void loadPlacement(UnitInfo.NetworkMeta networkMeta) {
        String unitId = networkMeta.getServerParameters().get(UNIT_ID);
        if (unitId == null || unitId.isEmpty()) {
            return;
        }

        // Sets the SDK volume globally before the load: 0 when volume is off, otherwise full.
        MobileAds.setAppVolume(networkMeta.getIsVolumeOff() ? 0.0F : 1.0F);

        // For the admobdf network, the price floor is multiplied by 100, sent as the rusd extra,
        // and results go to the bid listener. For example, priceFloor "1.5" becomes 150.0 and the
        // string "150.0". A non-numeric value makes parseDouble throw NumberFormatException.
        if (networkMeta.getNetworkName().equals("admobdf")) {
            String priceFloor = networkMeta.getServerParameters().get(PRICE_FLOOR_KEY);
            if(TextUtils.isEmpty(priceFloor)) {
                priceFloor = PRICE_FLOOR_DEFAULT;
            }
            Bundle extrasBundle = new Bundle();
            double priceFloorDouble = Double.parseDouble(priceFloor) * 100.0;
            extrasBundle.putString("rusd", String.valueOf(priceFloorDouble));
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extrasBundle).build();
            RewardedAd.load(mActivity, unitId, adRequest, mForwarder.getNetworkLoadBidListener());
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(mActivity, unitId, adRequest, mForwarder.getNetworkLoadListener());
        }
    }

    @Override
    protected void showPlacement(@NonNull RewardedAd instance, @NonNull String unitId, @NonNull UnitInfo.NetworkMeta networkMeta) {
        instance.setFullScreenContentCallback(mForwarder.getNetworkShowListener());
        instance.show(mActivity, mForwarder.getNetworkRewardListener());
    }

    @Override
    public void showInterstitial(String unitId, InterstitialInfo.InstanceMeta instanceMeta) {
        Bundle extras = new Bundle();
        String placementId = instanceMeta.getPlacementId();
        if (mInterstitialMap.containsKey(placementId)) {
            if (!Utils.isApplicationInForeground(mActivity)) {
                extras.putString("network_desc", "interstitial.show was called when app is in background");
                mInterstitialListener.onAdFailedToShow(instanceMeta, AdiscopeError.MEDIATION_ERROR, extras);
                // Returning here skips the clear at the end, so a show attempted in the background
                // leaves the cache in place for a later try.
                return;
            } else {
                InterstitialAd interstitialAd = mInterstitialMap.get(placementId);
                if (interstitialAd != null) {
                    interstitialAd.show(mActivity);
                } else {
                    extras.putString("network_desc", "interstitial instant not loaded");
                    mInterstitialListener.onAdFailedToShow(instanceMeta, AdiscopeError.MEDIATION_ERROR, extras);
                }
            }
        } else {
            extras.putString("network_desc", "interstitial instant not found");
            mInterstitialListener.onAdFailedToShow(instanceMeta, AdiscopeError.INTERNAL_ERROR, extras);
        }

        // Runs after a show, or after a missing or null entry, and drops every cached
        // interstitial, not only this placement's.
        mInterstitialMap.clear();
    }

    @Override
    public void loadInterstitialCancel(InterstitialInfo.InstanceMeta instanceMeta) {
        //not available
    }

    @Override
    public void showRewardedInterstitial(String unitId, Activity activity, RewardedInterstitialUnitInfo.NetworkMeta networkMeta) {
        Bundle extras = new Bundle();

        if (isLoadedRewardedInterstitial(networkMeta)) {
            if (!Utils.isApplicationInForeground(activity)) {
                extras.putString("network_desc", "rewarded interstitial.show was called when app is in background");
                mRewardedInterstitialListener.onAdFailedToShow(unitId, networkMeta, AdiscopeError.MEDIATION_ERROR, extras);
                return;
            } else {
                RewardedInterstitialAd rewardedInterstitialAd = loadedRewardedInterstitialMap.get(unitId);

                if (rewardedInterstitialAd != null) {
                    // Applies the volume setting just before showing, since the load path does not
                    // set it for this format.
                    MobileAds.setAppVolume(networkMeta.getIsVolumeOff() ? 0.0F : 1.0F);
                    rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            mRewardedInterstitialListener.onRewarded(unitId, networkMeta, new com.fendabex.adiscope.reward.RewardItem() {
                                @Override
                                public long getAmount() {
                                    return rewardItem.getAmount();
                                }

                                @Override
                                public String getType() {
                                    return rewardItem.getType();
                                }
                            });
                        }
                    });
                } else {
                    extras.putString("network_desc", "rewarded interstitial instant not loaded");
                    mRewardedInterstitialListener.onAdFailedToShow(unitId, networkMeta, AdiscopeError.MEDIATION_ERROR, extras);
                }
            }
        } else {
            extras.putString("network_desc", "rewarded interstitial instant not found");
            mRewardedInterstitialListener.onAdFailedToShow(unitId, networkMeta, AdiscopeError.MEDIATION_ERROR, extras);
        }
        // Removes only this meta's entry, so isLoadedRewardedInterstitial becomes false for it
        // until a new load. The background case returns earlier and keeps the entry.
        loadedRewardedInterstitialMap.remove(networkMeta.getUnitId());
    }

    @Override
    public boolean isSDKInitialized() {
        try {
            AdapterStatus adapterStatus = MobileAds.getInitializationStatus().getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
            boolean isInitialized =  adapterStatus.getInitializationState() == AdapterStatus.State.READY;
            // Also updates the shared flag. Once it is true, the interstitial initialize listener's
            // success callback is no longer sent. Any exception, such as a missing MobileAds
            // entry, counts as not initialized.
            this.isInitialized = isInitialized;
            return isInitialized;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void loadInterstitial(InterstitialInfo.InstanceMeta instanceMeta) {
        initRequestConfig(mInterstitialServerParameters);
        if (isSDKInitialized()) {
            _loadInterstitial(instanceMeta);
        } else {
            MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    boolean isSucceeded = initializationStatus.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds").getInitializationState().equals(AdapterStatus.State.READY);
                    if (isSucceeded) {
                        if (!isInitialized) {
                            isInitialized = true;
                            mInterstitialListener.onInitializationSucceeded(AdMobAdapter.this, instanceMeta);
                        }
                        _loadInterstitial(instanceMeta);
                    } else {
                        mInterstitialListener.onInitializationFailed(AdMobAdapter.this, AdiscopeError.MEDIATION_ERROR, instanceMeta);
                    }
                }
            });
        }
    }

    private void _loadInterstitial(InterstitialInfo.InstanceMeta instanceMeta) {
        // An empty placement id reports SERVER_SETTING_ERROR with the adapter name, key name and
        // server-parameter count as diagnostics.
        String adUnitId = instanceMeta.getPlacementId();

        if (TextUtils.isEmpty(adUnitId)) {
            Bundle extras = new Bundle();
            extras.putString("PLACEMENT_EMPTY_ADAPTER_NAME", getName());
            extras.putString("PLACEMENT_EMPTY_PLACEMENT_ID", getPlacementIdKey());
            extras.putInt("PLACEMENT_EMPTY_ENTRY_SIZE", instanceMeta.getServerParameters().entrySet().size());
            extras.putString("desc", AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY);
            mInterstitialListener.onAdFailedToLoad(instanceMeta, AdiscopeError.SERVER_SETTING_ERROR, extras);
            return;
        }

        MobileAds.setAppVolume(instanceMeta.getIsVolumeOff() ? 0.0F : 1.0F);

        // A cached ad counts as loaded, so the listener gets onAdLoaded without a new request.
        if (!mInterstitialMap.containsKey(adUnitId)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Each request gets a new forwarder that carries the instance meta, becomes the ad's
            // full-screen callback and relays load results.
            AdMobInterstitialMediationEventForwarder forwarder = new AdMobInterstitialMediationEventForwarder(mActivity, mInterstitialListener, this, adUnitId);
            forwarder.setInstanceMeta(instanceMeta);
            InterstitialAd.load(mActivity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    OpenLogger.logw("admob.InterstitialAd.onAdLoaded. adUnitId: " + adUnitId);
                    interstitialAd.setFullScreenContentCallback(forwarder);
                    // Cached before the forwarder is notified, so a show started from the loaded
                    // callback finds the ad.
                    mInterstitialMap.put(adUnitId, interstitialAd);
                    forwarder.onAdLoaded(instanceMeta);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    OpenLogger.logw("admob.InterstitialAd.onAdFailedToLoad. adUnitId: " + adUnitId + ", errorCode: " + loadAdError.getCode());
                    Bundle extras = new Bundle();
                    extras.putString("network_desc", loadAdError.getMessage());
                    extras.putInt("network_error_code", loadAdError.getCode());
                    // No fill maps to RESULT_NO_FILL; every other error code maps to
                    // RESULT_COMMON_FAIL.
                    if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                        extras.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                    } else {
                        extras.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                    }
                    forwarder.onAdFailedToLoad(instanceMeta, AdiscopeError.MEDIATION_ERROR, extras);
                }
            });

        } else {
            mInterstitialListener.onAdLoaded(instanceMeta);
        }
    }

    @Override
    public void loadAdCancel(UnitInfo.NetworkMeta networkMeta) {
        //not available
    }

    @Override
    public String getPlacementIdKey() {
        return UNIT_ID;
    }

    @Override
    public String getVersionName() {
        return "22.3.0.4";
    }

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public boolean isLoaded(UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(UNIT_ID);
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }

        return mRewardVideoMap.containsKey(placementId) && mRewardVideoMap.get(placementId) != null;
    }

    @Override
    public boolean isLoadedInterstitial(InterstitialInfo.InstanceMeta instanceMeta) {
        String placementId = instanceMeta.getServerParameters().get(getInterstitialPlacementId());
        return mInterstitialMap.containsKey(placementId);
    }

    @Override
    public String getInterstitialPlacementId() {
        return UNIT_ID;
    }

    @Override
    public boolean isInitializedRewardedInterstitial() {
        return isSDKInitialized();
    }

    @Override
    public boolean isLoadedRewardedInterstitial(RewardedInterstitialUnitInfo.NetworkMeta networkMeta) {
        return loadedRewardedInterstitialMap.containsKey(networkMeta.getUnitId());
    }

    @Override
    public String getRewardedInterstitialPlacementId() {
        return UNIT_ID;
    }

    @Override
    public void loadRewardedInterstitial(RewardedInterstitialUnitInfo.NetworkMeta networkMeta) {
        if (isLoadedRewardedInterstitial(networkMeta)) {
            mRewardedInterstitialListener.onLoaded(networkMeta);
            return;
        }

        String placementId = networkMeta.getServerParameters().get(getPlacementIdKey());
        if ((placementId == null) || (placementId.isEmpty())) {
            Bundle extras = new Bundle();
            extras.putString("PLACEMENT_EMPTY_ADAPTER_NAME", getName());
            extras.putString("PLACEMENT_EMPTY_PLACEMENT_ID", getPlacementIdKey());
            extras.putString("desc", AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY);
            mRewardedInterstitialListener.onFailedToLoad(networkMeta, AdiscopeError.SERVER_SETTING_ERROR, extras);
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // A no-fill error is reported as RESULT_NO_FILL and any other error as RESULT_COMMON_FAIL,
        // as on the interstitial path.
        RewardedInterstitialAd.load(mRewardedInterstitialActivity, placementId, adRequest, new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                // Show callbacks are bound at load time, so every later open, close, click or
                // failure event carries this meta.
                rewardedInterstitialAd.setFullScreenContentCallback(getRewardedInterstitialShowListener(networkMeta));
                loadedRewardedInterstitialMap.put(networkMeta.getUnitId(), rewardedInterstitialAd);
                mRewardedInterstitialListener.onLoaded(networkMeta);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                OpenLogger.logw("admob.RewardedInterstitialAd.onAdFailedToLoad. adUnitId: " + placementId + ", errorCode: " + loadAdError.getCode());
                Bundle extras = new Bundle();
                extras.putInt("network_error_code", loadAdError.getCode());
                extras.putString("network_desc", loadAdError.getMessage());
                if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    extras.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                } else {
                    extras.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                }
                mRewardedInterstitialListener.onFailedToLoad(networkMeta, AdiscopeError.MEDIATION_ERROR, extras);
            }
        });
    }

    /**
     * Maps SDK full-screen events to the rewarded-interstitial listener, keyed by the meta's unit
     * id. Impressions are not forwarded.
     */
    private FullScreenContentCallback getRewardedInterstitialShowListener(RewardedInterstitialUnitInfo.NetworkMeta networkMeta) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Bundle extras = new Bundle();
                extras.putInt("network_error_code", adError.getCode());
                extras.putString("network_desc", adError.getMessage());
                mRewardedInterstitialListener.onAdFailedToShow(networkMeta.getUnitId(), networkMeta, AdiscopeError.MEDIATION_ERROR, extras);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                mRewardedInterstitialListener.onAdOpened(networkMeta.getUnitId(), networkMeta);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                mRewardedInterstitialListener.onAdClosed(networkMeta.getUnitId(), networkMeta);
            }

            @Override
            public void onAdClicked() {
                mRewardedInterstitialListener.onAdClicked(networkMeta.getUnitId(), networkMeta);
            }
        };
    }

    @Override
    protected AdMobMediationEventForwarder getMediationEventForwarder() {
        if (mForwarder == null) {
            mForwarder = new AdMobMediationEventForwarder(mActivity);
        }

        return mForwarder;
    }

    private void removeRewardedInstance(String placementId) {
        mRewardVideoMap.remove(placementId);
    }

    /**
     * Cases: a null or empty childYn gives unspecified with rating G; "NO" gives FALSE with rating
     * MA; any other text, such as "YES", gives TRUE and keeps G. The configuration is set globally
     * on the SDK, so it affects every format's later requests.
     */
    private void initRequestConfig(Bundle serverParameters) {
        String childYn = serverParameters.getString(CHILD_YN);
        int tagChild = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED; // -1 : unspecified
        String ratingAge = RequestConfiguration.MAX_AD_CONTENT_RATING_G; // == PARENTAL_GUIDANCE_GENERAL_AUDIENCES
        if (!TextUtils.isEmpty(childYn)) {
            boolean isNotChild = childYn.equals(CHILD_NO);
            tagChild = isNotChild ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE; // 0 : false, 1: true
            if (isNotChild) {
                ratingAge = RequestConfiguration.MAX_AD_CONTENT_RATING_MA; // PARENTAL_GUIDANCE_MATURE_AUDIENCE
            }
        }

        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        builder.setTagForChildDirectedTreatment(tagChild); // 아동처리 설정

        builder.setMaxAdContentRating(ratingAge);
        RequestConfiguration configuration = builder.build();
        MobileAds.setRequestConfiguration(configuration);
    }
    /**
     * Static helper that initializes the SDK and, once done, opens the ad inspector on the UI
     * thread. A non-null inspector error and any exception while posting are only logged.
     */
    public static void showDebug(Activity activity) {
        MobileAds.initialize(activity, initializationStatus -> {
            try {
                activity.runOnUiThread(() -> MobileAds.openAdInspector(activity, e -> {
                    if(e != null) {
                        Log.d("AdMobAdapter", "showDebug: "+e.getCode()+" - "+e.getMessage());
                    }
                }));
            } catch (Exception e) {
                Log.d("AdMobAdapter", "showDebug error: "+e.getLocalizedMessage());
            }
        });
    }
}
