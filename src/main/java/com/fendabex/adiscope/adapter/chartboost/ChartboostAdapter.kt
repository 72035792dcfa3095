/*
 * Connects the Chartboost SDK to the mediation layer's rewarded-video adapter. sdkInitialize reads
 * the app id and signature from mInitServerParameters and starts the SDK with the forwarder's
 * start callback. loadPlacement takes the placement id from the network meta's server parameters,
 * builds a Rewarded wired to the forwarder's reward callback, stores it in mRewardVideoMap under
 * that id and caches it. isLoaded reads the same map, and showPlacement shows the Rewarded it is
 * handed. The reload and lifecycle hooks do nothing.
 */
package com.fendabex.adiscope.adapter.chartboost

import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.LoggingLevel
import com.chartboost.sdk.ads.Rewarded
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.core.model.UnitInfo
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter

class ChartboostAdapter :
        AbsMediationRewardedVideoAdAdapter<ChartboostMediationEventForwarder, Rewarded>() {

    override fun getRequiredPermissions(): Array<String> {
        return mDangerousPermissions
    }

    override fun getName(): String = "chartboost"

    override fun getPlacementIdKey(): String = PLACEMENT_ID

    override fun getMediationEventForwarder(): ChartboostMediationEventForwarder = ChartboostMediationEventForwarder(mActivity)

    override fun isLoaded(networkMeta: UnitInfo.NetworkMeta): Boolean {
        val placeId = networkMeta.serverParameters[placementIdKey]
        // A placement id with no map entry reports false; otherwise the result is true only once
        // that Chartboost ad reports isCached.
        return if (mRewardVideoMap.containsKey(placeId).not()) {
            false
        } else mRewardVideoMap[placeId]?.isCached() == true

    }

    override fun loadPlacement(networkMeta: UnitInfo.NetworkMeta) {
        val placeId = networkMeta.serverParameters[placementIdKey]

        // A missing placement id skips loading without notifying any listener.
        if (placeId != null) {
            rewarded = Rewarded(placeId, mForwarder.getNetworkRewardListener())
            // Loading the same id again replaces its map entry and the rewarded field, so isLoaded
            // then checks the newest ad.
            mRewardVideoMap[placeId] = rewarded
            rewarded?.cache()
        }
    }

    override fun showPlacement(rewarded: Rewarded, unitId: String, networkMeta: UnitInfo.NetworkMeta) {
        rewarded.show()
    }

    override fun reloadAd(meta: UnitInfo.NetworkMeta?) {
    }

    override fun getVersionName(): String = "9.3.1.0"

    override fun isSDKInitialized(): Boolean {
        return Chartboost.isSdkStarted()
    }

    override fun sdkInitialize(networkMeta: UnitInfo.NetworkMeta) {
        val cbAppId = mInitServerParameters.getString(APP_ID)
        val cbAppSignature = mInitServerParameters.getString(APP_SIGNATURE)
        // The logging level is set on every initialize call, before the SDK is started.
        Chartboost.setLoggingLevel(LoggingLevel.ALL)
        // Both values must be present; if either is null, the failure goes to
        // mMediationRewardedVideoAdListener as SERVER_SETTING_ERROR and the SDK is not started.
        if (cbAppId != null && cbAppSignature != null) {
            Chartboost.startWithAppId(mActivity.applicationContext, cbAppId, cbAppSignature, mForwarder.getNetworkInitListener())
        } else {
            mMediationRewardedVideoAdListener.onInitializationFailed(this, AdiscopeError.SERVER_SETTING_ERROR, networkMeta)
        }
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onDestroy() {
    }

    private var rewarded: Rewarded? = null

    companion object {
        private const val APP_ID = "app_id"
        private const val APP_SIGNATURE = "app_signature"
        private const val PLACEMENT_ID = "location"
    }

    /**
     * Empty, so getRequiredPermissions asks for no dangerous permissions.
     */
    private val mDangerousPermissions: Array<String> = arrayOf()
}
