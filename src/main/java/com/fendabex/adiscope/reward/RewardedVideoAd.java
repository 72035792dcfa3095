package com.fendabex.adiscope.reward;

/**
 * A rewarded-video unit as the host app sees it: load a unit, ask whether it is loaded, show it.
 */
public interface RewardedVideoAd {
    void load(String unitId);

    boolean isLoaded(String unitId);

    void show();
}
