/*
 * Connects the mediation layer to AppLovin MAX for rewarded video and interstitial ads, with an
 * optional Amazon pre-bid fetched ahead of the first MAX request of each format. On initialization
 * the Amazon SDK is registered when an app id is present and is polled every 100 ms until it
 * reports ready; then one Amazon bid is requested and the listener is told the outcome. The bid or
 * error is kept in amazonLoadResult and attached once per format to a later MAX load as a local
 * extra parameter. Interstitial ads move from mInterstitialLoadingMap to mInterstitialBidMap when
 * loaded, and show and readiness checks read only the latter. initializeInterstitial must run
 * before loadInterstitial, because the listener, activity and server parameters come from it.
 */
package com.fendabex.adiscope.adapter.max

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.core.model.InterstitialInfo
import com.fendabex.adiscope.core.model.UnitInfo
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener

/**
 * Rewarded video goes through the base class's forwarder and mInitServerParameters, while
 * interstitial state lives in this class's own fields.
 */
class MaxAdapter: AbsMediationRewardedVideoAdAdapter<MaxMediationEventForwarder, String>(),
    MediationInterstitialAdAdapter {

    companion object {

        /**
         * Static so it can be called without an adapter; MAX must be set as the mediation provider
         * before the debugger is opened.
         */
        @JvmStatic
        fun showDebug(activity: Activity) {
            AppLovinSdk.getInstance(activity).setMediationProvider(AppLovinMediationProvider.MAX);
            AppLovinSdk.getInstance(activity).showMediationDebugger()
        }

        /**
         * 10000 ms is the polling window for Amazon init on the interstitial path, and the
         * rewarded fallback when networkTimeout is 0 or absent.
         */
        const val TIME_OUT = 10000L

        private const val AMAZON_SLOT_ID = "amazonSlotId"
        private const val AMAZON_APP_ID = "amazonAppId"

        const val PRICE_FLOOR_KEY = "priceFloor"
        const val PRICE_FLOOR_DEFAULT = "0"

        const val APPLOVIN_CURRENCY = "currency"
        const val APPLOVIN_AMOUNT = "amount"

        /**
         * Key under which the price floor is passed to each MAX ad as an extra parameter.
         */
        const val ECPM_PARAM_KEY = "jC7Fp"

        private const val PLACEMENT_ID = "placement_id"

        /**
         * Local extra parameter keys that carry the stored DTBAdResponse or AdError into the MAX
         * request.
         */
        private const val AMAZON_AD_RESPONSE = "amazon_ad_response"
        private const val AMAZON_AD_ERROR = "amazon_ad_error"

        private const val NETWORK_NAME = "max"

        /**
         * Companion fields are shared by every MaxAdapter instance, so amazonRVExistResult lets
         * the rewarded Amazon result be attached at most once across all of them.
         */
        var amazonSdkInitialized = false
        var amazonRVExistResult = false

        /**
         * Holds the start timestamp from amazonSdkInitialize until a timer overwrites it with the
         * elapsed milliseconds.
         */
        var amazonInitTime = 0L
    }

    private val amazonAppIdKey get() = AMAZON_APP_ID

    private val amazonSlotIdKey get() = AMAZON_SLOT_ID

    /**
     * Unlike amazonRVExistResult this flag is per instance, so each adapter attaches its
     * interstitial Amazon result at most once.
     */
    private var amazonInterstitialExistResult = false

    private var mInterstitialListener: MediationInterstitialAdListener? = null
    private var mServerParameters: Bundle? = null
    private var isInterstitialInitialize = false
    /**
     * One flag covers every interstitial load on this adapter; it is set just before loadAd and
     * cleared by the first load or failure callback.
     */
    private var isLoading = false
    /**
     * Keyed by placement id; a new load for the same placement replaces the earlier entry, and
     * only this map is read when showing or checking readiness.
     */
    private val mInterstitialBidMap: MutableMap<String, MaxInterstitialAd> = HashMap()
    /**
     * Holds in-flight ads so loadInterstitialCancel can destroy them before they finish.
     */
    private val mInterstitialLoadingMap: MutableMap<String, MaxInterstitialAd> = HashMap()

    /**
     * Both start true and are cleared on the first attempt, so the Amazon bid request runs at most
     * once per adapter for each format.
     */
    private var rvFirstLoad = true
    private var interstitialFirstLoad = true
    /**
     * Chooses whether the stored Amazon result is sent as a response or as an error.
     */
    private var amazonInterstitialLoaded = false
    private var amazonRVLoaded = false

    /**
     * Each holds a start timestamp and then the elapsed time; for example a start at 1000 and a
     * callback at 1350 report networkTime 350.
     */
    private var amazonInterstitialLoadTime = 0L
    private var amazonRVLoadTime = 0L
    /**
     * Keys are "interstitial" and "rv"; a value is present only after the matching Amazon callback
     * has fired.
     */
    private val amazonLoadResult = HashMap<String, Any>()

    /**
     * Reads AdRegistration directly, whereas amazonSdkInitialized is set only by the polling
     * timers.
     */
    private fun isAmazonSdkInitialized(): Boolean {
        return AdRegistration.isInitialized()
    }

    private fun amazonInterstitialSdkInitialize(){
        // The flag is cleared even if the app id is missing or blank, so a later call makes no new
        // attempt.
        if(interstitialFirstLoad){
            interstitialFirstLoad = false
            mServerParameters?.getString(amazonAppIdKey)?.let {
                if(it.isNotBlank()){
                    if(isAmazonSdkInitialized()){
                        amazonLoadInterstitial()
                    }else{
                        amazonSdkInitialize(it)
                        // Poll until the Amazon SDK reports itself initialized, then start the pre-bid load
                        object: CountDownTimer(TIME_OUT, 100){
                            // With a 100 ms interval and a 10000 ms window the SDK is checked up
                            // to about 100 times; cancel stops further ticks so the success branch
                            // runs once.
                            override fun onTick(millisUntilFinished: Long) {
                                if(isAmazonSdkInitialized()){
                                    amazonInitTime = System.currentTimeMillis() - amazonInitTime
                                    amazonSdkInitialized = true
                                    val bundle = Bundle()
                                    bundle.putLong("initializedTime", amazonInitTime)
                                    bundle.putString("bid_network_name", "aps")
                                    mInterstitialListener?.onInitializationSucceeded(bundle)
                                    amazonLoadInterstitial()
                                    cancel()
                                }
                            }

                            // Reached only if the SDK never reports ready in time; no listener is
                            // notified and no bid is requested.
                            override fun onFinish() {
                                amazonInitTime = System.currentTimeMillis() - amazonInitTime
                            }

                        }.start()
                    }
                }
            }
        }
    }

    /**
     * A missing or blank slot id sends no request and triggers no callback, so the listener hears
     * nothing.
     */
    private fun amazonLoadInterstitial(){
        mServerParameters?.getString(amazonSlotIdKey)?.let {
            if (it.isNotBlank()) {
                amazonInterstitialLoadTime = System.currentTimeMillis()
                val loader = DTBAdRequest()
                loader.setSizes(DTBAdSize.DTBInterstitialAdSize(it))
                loader.loadAd(object: DTBAdCallback{
                    override fun onFailure(adError: AdError) {
                        amazonInterstitialLoadTime = System.currentTimeMillis() - amazonInterstitialLoadTime
                        amazonInterstitialLoaded = false

                        amazonLoadResult["interstitial"] = adError

                        val bundle = Bundle()
                        bundle.putInt("result", 0)
                        bundle.putString("bid_network_name", "aps")
                        bundle.putLong("networkTime", amazonInterstitialLoadTime)
                        bundle.putString("bid_network_ad_unit_id", it)
                        // Failure is also reported through onAdLoaded, so the listener tells the
                        // outcomes apart by the "result" value, 0 here and 1 on success.
                        mInterstitialListener?.onAdLoaded(bundle)
                    }

                    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                        amazonInterstitialLoadTime = System.currentTimeMillis() - amazonInterstitialLoadTime
                        amazonInterstitialLoaded = true

                        amazonLoadResult["interstitial"] = dtbAdResponse

                        val bundle = Bundle()
                        bundle.putInt("result", 1)
                        bundle.putString("bid_network_name", "aps")
                        bundle.putLong("networkTime", amazonInterstitialLoadTime)
                        bundle.putString("bid_network_ad_unit_id", it)
                        mInterstitialListener?.onAdLoaded(bundle)
                    }
                })
            }
        }
    }

    /**
     * Guarded by rvFirstLoad and reading slot and app ids from the base class's
     * mInitServerParameters, unlike the interstitial path.
     */
    private fun amazonLoadRV(){
        if (rvFirstLoad) {
            rvFirstLoad = false
            mInitServerParameters.getString(amazonSlotIdKey)?.let {
                if (it.isNotBlank()) {
                    amazonRVLoadTime = System.currentTimeMillis()
                    val loader = DTBAdRequest()
                    // Requests a 320x480 video slot for the rewarded bid.
                    loader.setSizes(DTBAdSize.DTBVideo(320, 480, it))
                    loader.loadAd(object: DTBAdCallback{
                        override fun onFailure(adError: AdError) {
                            amazonRVLoadTime = System.currentTimeMillis() - amazonRVLoadTime

                            val bundle = Bundle()
                            bundle.putInt("result", 0)
                            bundle.putString("bid_network_name", "aps")
                            bundle.putLong("networkTime", amazonRVLoadTime)
                            bundle.putString("bid_network_ad_unit_id", it)
                            amazonRVLoaded = false
                            amazonLoadResult["rv"] = adError

                            mMediationRewardedVideoAdListener.onAdLoaded(bundle)
                        }

                        override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                            amazonRVLoadTime = System.currentTimeMillis() - amazonRVLoadTime

                            val bundle = Bundle()
                            bundle.putInt("result", 1)
                            bundle.putString("bid_network_name", "aps")
                            bundle.putLong("networkTime", amazonRVLoadTime)
                            bundle.putString("bid_network_ad_unit_id", it)
                            amazonRVLoaded = true
                            amazonLoadResult["rv"] = dtbAdResponse

                            mMediationRewardedVideoAdListener.onAdLoaded(bundle)
                        }
                    })
                }
            }
        }
    }

    /**
     * Not guarded by a first-load flag itself; repeat calls are limited only by amazonLoadRV's
     * rvFirstLoad check.
     */
    private fun amazonRVSdkInitialize(){
        mInitServerParameters.getString(amazonAppIdKey)?.let {
            if(it.isNotBlank()){
                if(isAmazonSdkInitialized()){
                    amazonLoadRV()
                }else{
                    amazonSdkInitialize(it)
                    // The polling window comes from the server's networkTimeout rather than the
                    // fixed TIME_OUT.
                    object: CountDownTimer(getRVTimeout(), 100){
                        override fun onTick(millisUntilFinished: Long) {
                            if(isAmazonSdkInitialized()){
                                amazonInitTime = System.currentTimeMillis() - amazonInitTime
                                amazonSdkInitialized = true
                                val bundle = Bundle()
                                bundle.putLong("initializedTime", amazonInitTime)
                                bundle.putString("bid_network_name", "aps")
                                mMediationRewardedVideoAdListener.onInitializationSucceeded(bundle)
                                amazonLoadRV()
                                cancel()
                            }
                        }

                        override fun onFinish() {
                            amazonInitTime = System.currentTimeMillis() - amazonInitTime
                        }

                    }.start()
                }

            }
        }
    }

    /**
     * The start timestamp is taken first so the timers can compute init duration; readiness is
     * observed only through polling.
     */
    private fun amazonSdkInitialize(appKey: String){
        amazonInitTime = System.currentTimeMillis()
        AdRegistration.getInstance(appKey, mActivity)
        AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
        AdRegistration.enableLogging(true)
        AdRegistration.enableTesting(true)
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an absent networkTimeout also yields 10000; a
     * value of 5000 gives a 5000 ms window.
     */
    private fun getRVTimeout(): Long{
        return if(mInitServerParameters.getInt("networkTimeout") == 0) TIME_OUT else mInitServerParameters.getInt("networkTimeout").toLong()
    }

    /**
     * Each call creates a new MaxInterstitialAd; the mute setting is applied to the shared SDK
     * settings, not to this ad alone.
     */
    private fun maxInterstitialLoad(instanceMeta: InterstitialInfo.InstanceMeta){

        AppLovinSdk.getInstance(mActivity).settings.setMuted(instanceMeta.isVolumeOff)

        val interstitialAd = MaxInterstitialAd(instanceMeta.placementId, mActivity)
        mInterstitialLoadingMap[instanceMeta.placementId] = interstitialAd
        interstitialAd.setListener(object: MaxAdListener {
            override fun onAdClicked(ad: MaxAd) {}

            override fun onAdLoaded(ad: MaxAd) {
                 // Callbacks are acted on only while a load started below is pending. isLoading
                 // is cleared on the first load or failure, so a later onAdLoaded for this
                 // listener is dropped.
                 if(!isLoading) return

                 try {
                     // The ad is stored for showing before bidding info is built; any exception
                     // while building the map is ignored and the load is still reported.
                     mInterstitialBidMap[instanceMeta.placementId] = interstitialAd
                     val map = HashMap<String, Any>()
                     map["bid_network_ad_unit_id"] = ad.adUnitId ?: ""
                     map["bid_network_creative_id"] = ad.creativeId ?: ""
                     map["bid_network_name"] = ad.networkName ?: ""
                     map["bid_network_revenue"] = ad.revenue
                     map["bid_network_placement_id"] = ad.networkPlacement ?: ""
                     map["bid_network_revenue_precision"] = ad.revenuePrecision ?: ""
                     // Records as "true" or "false" whether the Amazon result had been attached,
                     // and only once the Amazon SDK was initialized.
                     if(amazonSdkInitialized) map["bid_set_aps"] = amazonInterstitialExistResult.toString()
                     instanceMeta.setBiddingInfo(map)
                 }catch (e: Exception){}

                isLoading = false
                // Two-argument remove drops the entry only if it still maps to this ad, so a newer
                // load for the same placement stays cancellable.
                mInterstitialLoadingMap.remove(instanceMeta.placementId, interstitialAd)
                mInterstitialListener?.onAdLoaded(instanceMeta)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                mInterstitialListener?.onAdOpened(instanceMeta)
            }

            override fun onAdHidden(ad: MaxAd) {
                mInterstitialListener?.onAdClosed(instanceMeta)
            }

            // The bid map is left unchanged, so an ad loaded earlier for this placement remains
            // showable.
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                isLoading = false
                mInterstitialLoadingMap.remove(instanceMeta.placementId, interstitialAd)
                mInterstitialListener?.onAdFailedToLoad(instanceMeta, AdiscopeError.MEDIATION_ERROR, Bundle())
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                mInterstitialListener?.onAdFailedToShow(instanceMeta, AdiscopeError.MEDIATION_ERROR, Bundle())
            }

        })

        instanceMeta.serverParameters[PRICE_FLOOR_KEY]
            .let {
                // A missing or null floor becomes "0".
                interstitialAd.setExtraParameter(ECPM_PARAM_KEY, it ?: PRICE_FLOOR_DEFAULT)
            }

        // Set before loadAd so that callbacks from this request pass the isLoading check in
        // onAdLoaded.
        isLoading = true

        // Attach the Amazon pre-bid result only once, to the first MAX request after it arrived
        if(!amazonInterstitialExistResult && amazonSdkInitialized) amazonLoadResult["interstitial"]?.let { amazonInterstitialLoadResult ->
            amazonInterstitialExistResult = true
            if(amazonInterstitialLoaded){
                interstitialAd.setLocalExtraParameter(AMAZON_AD_RESPONSE, amazonInterstitialLoadResult)
            }else{
                interstitialAd.setLocalExtraParameter(AMAZON_AD_ERROR, amazonInterstitialLoadResult)
            }
        }

        interstitialAd.loadAd()
    }

    /**
     * The base class stores activity, listener and parameters first, since the Amazon steps read
     * mInitServerParameters and mActivity.
     */
    override fun initialize(
        activity: Activity,
        userId: String,
        listener: IMediationRewardedVideoAdListener,
        serverParameters: Bundle
    ) {
        super.initialize(activity, userId, listener, serverParameters)

        if(!isAmazonSdkInitialized() || rvFirstLoad){
            amazonRVSdkInitialize()
        }
    }

    /**
     * Stores the state every interstitial method depends on; the Amazon path runs at most once
     * because of interstitialFirstLoad.
     */
    override fun initializeInterstitial(
        activity: Activity?,
        listener: MediationInterstitialAdListener?,
        serverParameters: Bundle?
    ) {
        mInterstitialListener = listener
        mActivity = activity
        mServerParameters = serverParameters
        isInterstitialInitialize = true
        if(!isAmazonSdkInitialized() || interstitialFirstLoad){
            amazonInterstitialSdkInitialize()
        }
    }

    /**
     * True only after initializeInterstitial has run and the AppLovin SDK reports ready.
     */
    override fun isInitializedInterstitial(): Boolean = isInterstitialInitialize && AppLovinSdk.getInstance(mActivity).isInitialized

    override fun getRequiredPermissions(): Array<String> {
        return arrayOf()
    }

    override fun getName(): String = NETWORK_NAME

    override fun getVersionName(): String = "12.3.1.1"

    /**
     * The init outcome goes to the forwarder's networkInitListener.
     */
    override fun sdkInitialize(networkMeta: UnitInfo.NetworkMeta) {
        AppLovinSdk.getInstance(mActivity).setMediationProvider(AppLovinMediationProvider.MAX)
        AppLovinSdk.initializeSdk(mActivity, mForwarder.networkInitListener)
    }

    /**
     * MaxRewardedAd.getInstance returns the ad for a given unit id, so load, readiness, show and
     * cancel all address the same ad for a placement id.
     */
    override fun isLoaded(networkMeta: UnitInfo.NetworkMeta): Boolean {
        val mRewardedVideoAd = MaxRewardedAd.getInstance(networkMeta.serverParameters[placementIdKey], mActivity)

        return mRewardedVideoAd?.isReady ?: false
    }

    /**
     * After the base handling, the rewarded ad for the placement is destroyed; a null meta or
     * placement id skips this.
     */
    override fun loadFail(
        meta: UnitInfo.NetworkMeta?,
        errorCode: AdiscopeError?,
        bundle: Bundle?,
        reload: Boolean?
    ) {
        super.loadFail(meta, errorCode, bundle, reload)
        meta?.serverParameters?.let {
            val placementId = it[placementIdKey]
            if (placementId != null) MaxRewardedAd.getInstance(placementId, mActivity).destroy()
        }
    }

    /**
     * The forwarder's load listener is set before loadAd so MAX load callbacks reach the mediation
     * layer.
     */
    override fun loadPlacement(networkMeta: UnitInfo.NetworkMeta) {
        AppLovinSdk.getInstance(mActivity).settings.setMuted(networkMeta.isVolumeOff)

        val mRewardedVideoAd = MaxRewardedAd.getInstance(networkMeta.serverParameters[placementIdKey], mActivity)
        mRewardedVideoAd.setListener(mForwarder.networkLoadListener)

        networkMeta.serverParameters[PRICE_FLOOR_KEY]
            .let {
                mRewardedVideoAd.setExtraParameter(ECPM_PARAM_KEY, it ?: PRICE_FLOOR_DEFAULT)
            }

        // amazonRVExistResult is a companion field, so after any adapter attaches the rewarded
        // Amazon result, no other load does.
        if(!amazonRVExistResult && amazonSdkInitialized) amazonLoadResult["rv"]?.let { amazonRVLoadResult ->
            amazonRVExistResult = true
            if(amazonRVLoaded){
                mRewardedVideoAd.setLocalExtraParameter(AMAZON_AD_RESPONSE, amazonRVLoadResult)
            }else{
                mRewardedVideoAd.setLocalExtraParameter(AMAZON_AD_ERROR, amazonRVLoadResult)
            }
        }

        mRewardedVideoAd.loadAd()
    }

    override fun reloadAd(meta: UnitInfo.NetworkMeta?) {

    }

    /**
     * A null or empty placement id means nothing is destroyed.
     */
    override fun loadAdCancel(networkMeta: UnitInfo.NetworkMeta) {
        val placementId = networkMeta.serverParameters[placementIdKey]
        if (!placementId.isNullOrEmpty()) MaxRewardedAd.getInstance(placementId, mActivity).destroy()
    }

    /**
     * Only in-flight ads are destroyed; ads already moved to mInterstitialBidMap are left alone.
     */
    override fun loadInterstitialCancel(instanceMeta: InterstitialInfo.InstanceMeta) {
        mInterstitialLoadingMap.remove(instanceMeta.placementId)?.destroy()
    }

    /**
     * The user identifier is set to mAdiscopeTraceId before showing; a null meta makes the unit id
     * an empty string.
     */
    override fun showPlacement(
        rewardId: String,
        rewardName: String?,
        networkMeta: UnitInfo.NetworkMeta?
    ) {
        AppLovinSdk.getInstance(mActivity).setUserIdentifier(mAdiscopeTraceId)

        val unitId = networkMeta?.serverParameters?.get(placementIdKey) ?: ""

        val mRewardedVideoAd = MaxRewardedAd.getInstance(unitId, mActivity)
        mRewardedVideoAd.setAdReviewListener(mForwarder.networkRewardListener)
        mRewardedVideoAd.showAd()
    }

    /**
     * Inside apply, this is the Boolean isInitialized value; when false the SDK is initialized
     * first and the load runs only from its callback if it then reports ready.
     */
    override fun loadInterstitial(instanceMeta: InterstitialInfo.InstanceMeta) {
        AppLovinSdk.getInstance(mActivity).isInitialized.apply {
            if(!this) {
                AppLovinSdk.getInstance(mActivity).setMediationProvider(AppLovinMediationProvider.MAX)
                AppLovinSdk.initializeSdk(
                    mActivity
                ) { configuration: AppLovinSdkConfiguration? ->
                    if (AppLovinSdk.getInstance(mActivity).isInitialized) {
                        mInterstitialListener?.onInitializationSucceeded(this@MaxAdapter, instanceMeta)
                        maxInterstitialLoad(instanceMeta)
                    } else {
                        mInterstitialListener?.onInitializationFailed(this@MaxAdapter, AdiscopeError.MEDIATION_ERROR, instanceMeta)
                    }
                }
            }else{
                maxInterstitialLoad(instanceMeta)
            }
        }
    }

    /**
     * False when instanceMeta is null, the placement was never loaded, or the stored ad is not
     * ready.
     */
    override fun isLoadedInterstitial(instanceMeta: InterstitialInfo.InstanceMeta?): Boolean {
        return instanceMeta?.let { mInterstitialBidMap[it.placementId] }?.isReady ?: false
    }

    /**
     * Only bidding instances are shown; null or non-bidding meta reports SERVER_SETTING_ERROR, and
     * a bidding instance with no loaded ad does nothing.
     */
    override fun showInterstitial(unitId: String?, instanceMeta: InterstitialInfo.InstanceMeta?) {
        if(instanceMeta != null && instanceMeta.isBidding) mInterstitialBidMap[instanceMeta.placementId]?.showAd() else mInterstitialListener?.onAdFailedToShow(instanceMeta, AdiscopeError.SERVER_SETTING_ERROR, Bundle())
    }

    override fun isSDKInitialized(): Boolean = AppLovinSdk.getInstance(mActivity).isInitialized

    /**
     * Both placement id accessors return the same "placement_id" server parameter key.
     */
    override fun getInterstitialPlacementId(): String {
        return PLACEMENT_ID
    }

    override fun getPlacementIdKey(): String {
        return PLACEMENT_ID
    }

    /**
     * Each call builds a new forwarder bound to the current mActivity.
     */
    override fun getMediationEventForwarder(): MaxMediationEventForwarder = MaxMediationEventForwarder(mActivity)

    /**
     * Lifecycle events need no work in this adapter.
     */
    override fun onResume() {}

    override fun onPause() {}

    override fun onDestroy() {}
}
