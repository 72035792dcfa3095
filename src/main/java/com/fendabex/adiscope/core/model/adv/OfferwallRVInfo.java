/*
 * Parses the rewarded-video state answer once in fromJson. Afterwards, setters can change noFill,
 * limitedTime and cooldown, so the client can update that state without a new request.
 */
package com.fendabex.adiscope.core.model.adv;

import org.json.JSONObject;

/**
 * The user's state on the offerwall's rewarded-video unit: views against the cap, the cooldown
 * (seconds left) and the reward.
 */
public class OfferwallRVInfo {
    private boolean timeLimited;
    private boolean noFill;
    private long limitedTime;
    private boolean cooldown;
    private int unitFrequencyCap;
    private int userViewCount;
    private long refreshSec;
    private long rewardAmount;
    private String rewardUnit;

    /**
     * Each missing key reads as false or 0, and rewardUnit reads as the empty string, so no getter
     * here ever returns null.
     */
    public static OfferwallRVInfo fromJson(JSONObject json) {
        OfferwallRVInfo info = new OfferwallRVInfo();
        info.timeLimited = json.optBoolean("timeLimited");
        info.noFill = json.optBoolean("noFill");
        info.limitedTime = json.optLong("limitedTime");
        info.cooldown = json.optBoolean("cooldown");
        info.unitFrequencyCap = json.optInt("unitFrequencyCap");
        info.userViewCount = json.optInt("userViewCount");
        info.refreshSec = json.optLong("refreshSec");
        info.rewardAmount = json.optLong("rewardAmount");
        info.rewardUnit = json.optString("rewardUnit");
        return info;
    }

    public boolean isTimeLimited() {
        return timeLimited;
    }

    public boolean isNoFill() {
        return noFill;
    }

    /**
     * noFill, limitedTime and cooldown are the only fields with setters; the others stay as the
     * server sent them.
     */
    public void setNoFill(boolean noFill) {
        this.noFill = noFill;
    }

    public long getLimitedTime() {
        return limitedTime;
    }

    public void setLimitedTime(long limitedTime) {
        this.limitedTime = limitedTime;
    }

    public void setCooldown(boolean cooldown) {
        this.cooldown = cooldown;
    }

    public int getUnitFrequencyCap() {
        return unitFrequencyCap;
    }

    public int getUserViewCount() {
        return userViewCount;
    }

    public long getRefreshSec() {
        return refreshSec;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }
}
