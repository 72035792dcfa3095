/*
 * Holds a rewarded-interstitial unit on one network: unit id, server parameters and volume flag,
 * all fixed at construction.
 */
package com.fendabex.adiscope.core.model;

import java.util.Map;

/**
 * Rewarded-interstitial unit data; a network meta is the unit on one network.
 */
public class RewardedInterstitialUnitInfo {

    public static class NetworkMeta {
        private final String unitId;
        private final Map<String, String> serverParameters;
        private final boolean volumeOff;

        public NetworkMeta(String unitId, Map<String, String> serverParameters, boolean volumeOff) {
            this.unitId = unitId;
            // The map is kept as passed, so the adapters see the caller's map.
            this.serverParameters = serverParameters;
            this.volumeOff = volumeOff;
        }

        public String getUnitId() {
            return unitId;
        }

        public Map<String, String> getServerParameters() {
            return serverParameters;
        }

        public boolean getIsVolumeOff() {
            return volumeOff;
        }
    }
}
