// Stand-in for Google Mobile Ads' AdMob mediation adapter class (the real SDK is not available here):
// only its class literal is used, as the key of AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
