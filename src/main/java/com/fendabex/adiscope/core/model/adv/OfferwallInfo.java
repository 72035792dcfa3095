/*
 * Holds the campaign list parsed from the offerwall campaigns answer, with one OfferwallItem for
 * each element of campaignList.
 */
package com.fendabex.adiscope.core.model.adv;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OfferwallInfo {
    private List<OfferwallItem> campaignList = new ArrayList<>();

    public static OfferwallInfo fromJson(JSONObject json) {
        OfferwallInfo info = new OfferwallInfo();
        JSONArray campaigns = json.optJSONArray("campaignList");
        // The null check sits in the loop condition, so a missing campaignList leaves an empty
        // list rather than null.
        for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
            info.campaignList.add(OfferwallItem.fromJson(campaigns.optJSONObject(i)));
        }
        return info;
    }

    public List<OfferwallItem> getCampaignList() {
        return campaignList;
    }

    /**
     * Replaces the whole list, for example with one that also holds wrapped sponsorship items.
     */
    public void setCampaignList(List<OfferwallItem> campaignList) {
        this.campaignList = campaignList;
    }
}
