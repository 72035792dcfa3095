// Stand-in for AppLovin MAX's MaxAd (the real SDK is not available here).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getCreativeId();

    String getNetworkName();

    double getRevenue();

    String getNetworkPlacement();

    String getRevenuePrecision();
}
