// Stand-in for AppLovin MAX's MaxAdReviewListener (the real SDK is not available here); accepted by
// MaxRewardedAd.setAdReviewListener, never called by the stand-in.
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
