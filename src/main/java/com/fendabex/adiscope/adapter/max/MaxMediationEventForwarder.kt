/*
 * Adapts AppLovin MAX rewarded-ad callbacks to the mediation layer's listeners. The init listener
 * is built once and reports success according to whether the AppLovin SDK instance for mActivity
 * is enabled when initialization completes. getNetworkLoadListener builds a new
 * MaxRewardedAdListener on each call. That object sends load results to loadAdapterListener and
 * display, click, close and reward events to showAdapterListener. Successful loads are reported as
 * bid loads together with a map of the served ad's network details. Failures are reported as
 * MEDIATION_ERROR with a Bundle of MAX and mediated-network error fields.
 */
package com.fendabex.adiscope.adapter.max

import android.app.Activity
import android.os.Bundle

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.sdk.AppLovinSdk
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.AdiscopeNetworkResult
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder
import com.fendabex.adiscope.reward.RewardItem

class MaxMediationEventForwarder(activity: Activity) : AbsMediationEventForwarder<AppLovinSdk.SdkInitializationListener, MaxRewardedAdListener, Void, MaxAdReviewListener>(activity) {
    override fun getNetworkInitListener(): AppLovinSdk.SdkInitializationListener? {
        if (networkInitListener == null) {
            // The config argument is unused; the result is read from
            // AppLovinSdk.getInstance(mActivity).isEnabled at callback time.
            networkInitListener = AppLovinSdk.SdkInitializationListener { config -> initAdapterListener?.onResultInit(AppLovinSdk.getInstance(mActivity).isEnabled) }
        }
        return networkInitListener
    }

    /**
     * Nothing is cached here, so callers that need one listener for both load and show events must
     * keep the returned instance.
     */
    override fun getNetworkLoadListener(): MaxRewardedAdListener = object : MaxRewardedAdListener {
        // Display failures pass only the MAX error message, with no error code.
        override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
            if (showAdapterListener != null) {
                val bundle = Bundle()
                bundle.putString("network_desc", error.message)
                showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, bundle)
            }
        }

        // The bundle holds both the MAX-level error and the mediated network's own message and
        // code. The extra "result" entry sorts the failure as no-fill or common failure.
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            if (loadAdapterListener != null) {
                val bundle = Bundle()
                bundle.putString("network_desc", error.message)
                bundle.putInt("network_error_code", error.code)
                bundle.putString("bid_network_error_message", error.mediatedNetworkErrorMessage)
                bundle.putInt("bid_network_error_code", error.mediatedNetworkErrorCode)
                // 204 is the no-fill error code
                if (error.code == 204) {
                    bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL)
                } else {
                    bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL)
                }
                loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle)
            }
        }

        override fun onAdLoaded(maxAd: MaxAd) {
            // The ad's networkPlacement is passed as the first argument. Null string fields become
            // empty strings in the map, while revenue is stored as-is.
            loadAdapterListener.onSuccessBidLoad(maxAd.networkPlacement, HashMap<String, Any>().apply {
                put("bid_network_ad_unit_id", maxAd.adUnitId ?: "")
                put("bid_network_creative_id", maxAd.creativeId ?: "")
                put("bid_network_name", maxAd.networkName ?: "")
                put("bid_network_revenue", maxAd.revenue)
                put("bid_network_placement_id", maxAd.networkPlacement ?: "")
                put("bid_network_revenue_precision", maxAd.revenuePrecision ?: "")
                // "bid_set_aps" is added only when MaxAdapter.amazonSdkInitialized is true,
                // holding the string form of amazonRVExistResult as read when the load callback
                // fires.
                if (MaxAdapter.amazonSdkInitialized) {
                    put("bid_set_aps", MaxAdapter.amazonRVExistResult.toString())
                }
            })
        }

        override fun onAdClicked(maxAd: MaxAd) {
            // This and the following show handlers, unlike the failure handlers, do not check for
            // null, so a show listener must be set before the ad is displayed.
            showAdapterListener.onAdClick()
        }

        override fun onAdDisplayed(maxAd: MaxAd) {
            showAdapterListener.onAdOpened()
        }

        override fun onAdHidden(maxAd: MaxAd) {
            showAdapterListener.onAdClosed()
        }

        // Video start and completion are ignored; the reward arrives through onUserRewarded
        // instead.
        override fun onRewardedVideoCompleted(maxAd: MaxAd) {}
        override fun onRewardedVideoStarted(maxAd: MaxAd) {}
        override fun onUserRewarded(maxAd: MaxAd, reward: MaxReward) {
            showAdapterListener.onRewarded(object : RewardItem {
                override fun getAmount(): Long {
                    // The MAX reward amount is widened to Long, so an amount of 10 is reported as
                    // 10L.
                    return reward.amount.toLong()
                }

                override fun getType(): String {
                    // A null label yields an empty type.
                    return reward.label ?: ""
                }
            })
        }
    }
    private var mRewardedUnit: String? = null
    private var mRewardedAmount: Long = 0
    private var isRewardVerified = false
}
