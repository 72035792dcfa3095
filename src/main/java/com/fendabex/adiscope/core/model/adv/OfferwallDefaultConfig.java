package com.fendabex.adiscope.core.model.adv;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One offerwall sub tab of the unit: RECOMMEND, CPI, CPE, CPS or CPA, and whether it opens first.
 */
public class OfferwallDefaultConfig implements Serializable {
    private String name;
    private boolean defaultTab;

    public static OfferwallDefaultConfig fromJson(JSONObject json) {
        OfferwallDefaultConfig config = new OfferwallDefaultConfig();
        config.name = json.optString("name");
        config.defaultTab = json.optBoolean("defaultTab");
        return config;
    }

    public String getName() {
        return name;
    }

    public boolean getDefaultTab() {
        return defaultTab;
    }
}
