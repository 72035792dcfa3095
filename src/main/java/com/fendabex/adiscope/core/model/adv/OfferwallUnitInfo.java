/*
 * Parses an offerwall unit's settings, including its sub-tab list and a nested RVConfig, in one
 * fromJson call. Missing nested parts stay null, so callers must check them. The list it builds is
 * an ArrayList of Serializable tabs, and RVConfig is Serializable too.
 */
package com.fendabex.adiscope.core.model.adv;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An offerwall unit's settings: state, policy, theme, sub tabs and its rewarded-video button.
 */
public class OfferwallUnitInfo implements Serializable {
    private String unitId;
    private boolean unitActive;
    private boolean allowedFamilyPolicy;
    private boolean monetized;
    private String guid;
    private String apiOfferwallThemeType;
    /**
     * Null when the answer has no offerwallDefaultConfig array, and an empty list when the array
     * is present but empty.
     */
    private List<OfferwallDefaultConfig> offerwallDefaultConfig;
    private RVConfig rvConfig;

    public static OfferwallUnitInfo fromJson(JSONObject json) {
        OfferwallUnitInfo info = new OfferwallUnitInfo();
        info.unitId = json.optString("unitId");
        info.unitActive = json.optBoolean("unitActive");
        info.allowedFamilyPolicy = json.optBoolean("allowedFamilyPolicy");
        info.monetized = json.optBoolean("monetized");
        // guid and apiOfferwallThemeType become null when missing, while a missing unitId becomes
        // the empty string.
        info.guid = json.optString("guid", null);
        info.apiOfferwallThemeType = json.optString("apiOfferwallThemeType", null);
        JSONArray configs = json.optJSONArray("offerwallDefaultConfig");
        if (configs != null) {
            info.offerwallDefaultConfig = new ArrayList<>();
            for (int i = 0; i < configs.length(); i++) {
                // Tabs keep the array's order, so the first matching defaultTab entry is also the
                // first one found by a forward search.
                info.offerwallDefaultConfig.add(OfferwallDefaultConfig.fromJson(configs.optJSONObject(i)));
            }
        }
        JSONObject rv = json.optJSONObject("rvConfig");
        // Null when rvConfig is absent, which getRvConfig then returns as is.
        info.rvConfig = rv == null ? null : RVConfig.fromJson(rv);
        return info;
    }

    public boolean isUnitActive() {
        return unitActive;
    }

    public boolean isAllowedFamilyPolicy() {
        return allowedFamilyPolicy;
    }

    public boolean isMonetized() {
        return monetized;
    }

    public String getGuid() {
        return guid;
    }

    public String getApiOfferwallThemeType() {
        return apiOfferwallThemeType;
    }

    public List<OfferwallDefaultConfig> getOfferwallDefaultConfig() {
        return offerwallDefaultConfig;
    }

    public RVConfig getRvConfig() {
        return rvConfig;
    }

    @Override
    public String toString() {
        // Leaves out the sub-tab list and prints rvConfig through RVConfig.toString.
        return "OfferwallUnitInfo{unitId=" + unitId + ", unitActive=" + unitActive
                + ", allowedFamilyPolicy=" + allowedFamilyPolicy + ", monetized=" + monetized
                + ", guid=" + guid + ", theme=" + apiOfferwallThemeType + ", rvConfig=" + rvConfig + "}";
    }

    /**
     * The offerwall's rewarded-video button: the RV unit it shows and the comment of its reward
     * dialog.
     */
    public static class RVConfig implements Serializable {
        private boolean rvUse;
        private String rvUnitId;
        private boolean rvDisableRewardUnit;
        private String rvRewardedComment;

        /**
         * A missing rvUse or rvDisableRewardUnit reads as false, so an empty rvConfig object does
         * not turn the button on.
         */
        public static RVConfig fromJson(JSONObject json) {
            RVConfig config = new RVConfig();
            config.rvUse = json.optBoolean("rvUse");
            // rvUnitId is null when missing, while rvRewardedComment becomes the empty string.
            config.rvUnitId = json.optString("rvUnitId", null);
            config.rvDisableRewardUnit = json.optBoolean("rvDisableRewardUnit");
            config.rvRewardedComment = json.optString("rvRewardedComment");
            return config;
        }

        public boolean isRvUse() {
            return rvUse;
        }

        public String getRvUnitId() {
            return rvUnitId;
        }

        public boolean isRvDisableRewardUnit() {
            return rvDisableRewardUnit;
        }

        public String getRvRewardedComment() {
            return rvRewardedComment;
        }

        @Override
        public String toString() {
            // Shows only rvUse and rvUnitId, not the reward fields.
            return "RVConfig{rvUse=" + rvUse + ", rvUnitId=" + rvUnitId + "}";
        }
    }
}
