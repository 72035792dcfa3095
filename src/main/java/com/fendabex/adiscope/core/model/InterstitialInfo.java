/*
 * Holds the interstitial data the adapters receive: placement id, server parameters, volume flag
 * and bidding flag, all fixed at construction. Only the bidding info changes later, and it stays
 * null until setBiddingInfo is called.
 */
package com.fendabex.adiscope.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Interstitial unit data; an instance is one network placement of the unit.
 */
public class InterstitialInfo {

    public static class InstanceMeta {
        private final String placementId;
        private final Map<String, String> serverParameters;
        private final boolean volumeOff;
        private final boolean bidding;
        private HashMap<String, Object> biddingInfo;

        public InstanceMeta(String placementId, Map<String, String> serverParameters, boolean volumeOff, boolean bidding) {
            this.placementId = placementId;
            // The map is kept as passed, not copied, so changes the caller makes to it are visible
            // through getServerParameters.
            this.serverParameters = serverParameters;
            this.volumeOff = volumeOff;
            this.bidding = bidding;
        }

        public String getPlacementId() {
            return placementId;
        }

        public Map<String, String> getServerParameters() {
            return serverParameters;
        }

        public boolean getIsVolumeOff() {
            return volumeOff;
        }

        public boolean isBidding() {
            return bidding;
        }

        public HashMap<String, Object> getBiddingInfo() {
            return biddingInfo;
        }

        public void setBiddingInfo(HashMap<String, Object> biddingInfo) {
            this.biddingInfo = biddingInfo;
        }
    }
}
