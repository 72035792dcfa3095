/*
 * One sponsorship item parsed from JSON. OfferwallItem's wrapper constructor copies its id, type,
 * advertiser name and reward into an OfferwallItem.
 */
package com.fendabex.adiscope.core.model.adv;

import org.json.JSONObject;

import java.io.Serializable;

public class SponsorshipItem implements Serializable {
    /**
     * The wrapper copies this into groupId, so sponsorship and campaign ids share one field there.
     */
    private int itemId;
    private String advertiserName;
    private String adType;
    private long rewardAmount;
    private boolean reAttendAvailable;
    private boolean hideBigBanner;

    public static SponsorshipItem fromJson(JSONObject json) {
        SponsorshipItem item = new SponsorshipItem();
        item.itemId = json.optInt("itemId");
        item.advertiserName = json.optString("advertiserName");
        // adType is null when missing, while a missing advertiserName becomes the empty string.
        item.adType = json.optString("adType", null);
        item.rewardAmount = json.optLong("rewardAmount");
        item.reAttendAvailable = json.optBoolean("reAttendAvailable");
        item.hideBigBanner = json.optBoolean("hideBigBanner");
        return item;
    }

    public int getItemId() {
        return itemId;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    /**
     * The wrapper copies values when it is constructed, so a later setAdvertiserName or setAdType
     * does not change that wrapper's title or adType; only getSponsorshipItem sees the new value.
     */
    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    public boolean isReAttendAvailable() {
        return reAttendAvailable;
    }

    public boolean isHideBigBanner() {
        return hideBigBanner;
    }
}
