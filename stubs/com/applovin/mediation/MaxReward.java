// Stand-in for AppLovin MAX's MaxReward (the real SDK is not available here).
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
