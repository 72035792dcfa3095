/*
 * Builds offerwall campaigns from JSON through fromJson and read, or wraps a sponsorship item so
 * both kinds can share one list. The object is Serializable and holds a nested SponsorshipItem,
 * which is Serializable too.
 */
package com.fendabex.adiscope.core.model.adv;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An offerwall campaign, or a sponsorship item wrapped so that the tabs list one type.
 */
public class OfferwallItem implements Serializable {
    private int groupId;
    private String campaignKey;
    private String network;
    private String title;
    private String adType;
    private String packageName;
    private long rewardAmount;
    private boolean rejoinable;
    private boolean topPlace;
    private SponsorshipItem sponsorshipItem;

    /**
     * Package-private, so outside callers either go through fromJson or wrap a sponsorship; the
     * fields keep their defaults until read fills them.
     */
    OfferwallItem() {
    }

    /**
     * The wrapper takes the sponsorship's type, advertiser name and reward; its item id stands in
     * for the group id.
     */
    public OfferwallItem(SponsorshipItem item) {
        // Fields the sponsorship does not supply stay at their defaults: campaignKey, network and
        // packageName are null, and rejoinable and topPlace are false.
        sponsorshipItem = item;
        groupId = item.getItemId();
        adType = item.getAdType();
        title = item.getAdvertiserName();
        rewardAmount = item.getRewardAmount();
    }

    public static OfferwallItem fromJson(JSONObject json) {
        return new OfferwallItem().read(json);
    }

    /**
     * Overwrites every field on this object and returns it, which lets fromJson chain the call;
     * calling it on a wrapper replaces the values copied from its sponsorship.
     */
    OfferwallItem read(JSONObject json) {
        groupId = json.optInt("groupId");
        campaignKey = json.optString("campaignKey");
        network = json.optString("network");
        title = json.optString("title");
        // adType and packageName become null when missing, while campaignKey, network and title
        // become the empty string.
        adType = json.optString("adType", null);
        packageName = json.optString("packageName", null);
        rewardAmount = json.optLong("rewardAmount");
        rejoinable = json.optBoolean("rejoinable");
        topPlace = json.optBoolean("topPlace");
        JSONObject sponsorship = json.optJSONObject("sponsorshipItem");
        // Set only when sponsorshipItem is a JSON object; otherwise the campaign has no nested
        // sponsorship.
        sponsorshipItem = sponsorship == null ? null : SponsorshipItem.fromJson(sponsorship);
        return this;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    public String getNetwork() {
        return network;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdType() {
        return adType;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    public boolean isRejoinable() {
        return rejoinable;
    }

    public boolean isTopPlace() {
        return topPlace;
    }

    public SponsorshipItem getSponsorshipItem() {
        return sponsorshipItem;
    }
}
