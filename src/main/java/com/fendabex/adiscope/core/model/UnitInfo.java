/*
 * Parses the server's JSON for a rewarded-video unit into its active flag and an ordered list of
 * network entries. fromJson fills the unit, then each entry through NetworkMeta.fromJson, which
 * shares toStringMap for the server parameters. The offerwall flag and bidding fields are not read
 * from JSON and are set afterwards through setters.
 */
package com.fendabex.adiscope.core.model;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A rewarded-video unit as the server describes it: whether it is active and the networks to try,
 * in order.
 */
public class UnitInfo {
    private boolean active;
    private final List<NetworkMeta> networks = new ArrayList<>();

    /**
     * A missing "active" reads as false and a missing "networks" leaves the list empty. Entries
     * keep the server's order, and each element must be a JSON object.
     */
    public static UnitInfo fromJson(JSONObject json) {
        UnitInfo info = new UnitInfo();
        info.active = json.optBoolean("active");
        JSONArray networks = json.optJSONArray("networks");
        for (int i = 0; networks != null && i < networks.length(); i++) {
            info.networks.add(NetworkMeta.fromJson(networks.optJSONObject(i)));
        }
        return info;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The live list is returned, so callers that change it change the unit.
     */
    public List<NetworkMeta> getNetworks() {
        return networks;
    }

    /**
     * Strings of a JSON object, by key; a missing object gives an empty map.
     */
    static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        // A null object gives no iterator and the loop never runs. optString turns non-string
        // values into text, for example 5 becomes "5".
        for (Iterator<String> keys = json == null ? null : json.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    /**
     * One network of the unit: its name, the server parameters of its placement and the
     * parameters its SDK is initialized with.
     */
    public static class NetworkMeta {
        private String networkName;
        private Map<String, String> serverParameters = new HashMap<>();
        private final Bundle initParameters = new Bundle();
        private boolean volumeOff;
        private String adiscopeTraceId;
        private boolean offerwallRVUnit;
        private HashMap<String, Object> biddingInfo;
        private HashMap<String, String> biddingInitStatus;

        static NetworkMeta fromJson(JSONObject json) {
            NetworkMeta meta = new NetworkMeta();
            meta.networkName = json.optString("networkName");
            meta.serverParameters = toStringMap(json.optJSONObject("serverParameters"));
            // Whole numbers such as networkTimeout (ms) are read with Bundle.getInt by the adapters.
            JSONObject init = json.optJSONObject("initParameters");
            for (Iterator<String> keys = init == null ? null : init.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                Object value = init.opt(key);
                // Only values parsed as Integer are stored with putInt, for example networkTimeout
                // 3000. Longs, decimals, booleans and JSON null are stored as text, for example
                // 1.5 becomes "1.5" and true becomes "true".
                if (value instanceof Integer) {
                    meta.initParameters.putInt(key, (Integer) value);
                } else {
                    meta.initParameters.putString(key, String.valueOf(value));
                }
            }
            meta.volumeOff = json.optBoolean("volumeOff");
            // The null fallback makes a missing trace id read as null rather than an empty string.
            meta.adiscopeTraceId = json.optString("adiscopeTraceId", null);
            return meta;
        }

        public String getNetworkName() {
            return networkName;
        }

        public Map<String, String> getServerParameters() {
            return serverParameters;
        }

        public Bundle getInitParameters() {
            return initParameters;
        }

        public boolean getIsVolumeOff() {
            return volumeOff;
        }

        public String getAdiscopeTraceId() {
            return adiscopeTraceId;
        }

        public boolean isOfferwallRVUnit() {
            return offerwallRVUnit;
        }

        public void setOfferwallRVUnit(boolean offerwallRVUnit) {
            this.offerwallRVUnit = offerwallRVUnit;
        }

        public void setBiddingInfo(HashMap<String, Object> biddingInfo) {
            this.biddingInfo = biddingInfo;
        }

        public void setBiddingInitStatus(HashMap<String, String> biddingInitStatus) {
            this.biddingInitStatus = biddingInitStatus;
        }
    }
}
