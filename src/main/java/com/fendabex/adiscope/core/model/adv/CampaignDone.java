package com.fendabex.adiscope.core.model.adv;

import org.json.JSONObject;

/**
 * A history entry: a campaign or sponsorship the user attended, with when it was attended and
 * done.
 */
public class CampaignDone extends OfferwallItem {
    private long attendTime;
    private long doneTime;
    private int validStatus = 1;

    public static CampaignDone fromJson(JSONObject json) {
        CampaignDone item = new CampaignDone();
        item.read(json);
        item.attendTime = json.optLong("attendTime");
        item.doneTime = json.optLong("doneTime");
        return item;
    }

    public long getAttendTime() {
        return attendTime;
    }

    public long getDoneTime() {
        return doneTime;
    }

    public void setValidStatus(int validStatus) {
        this.validStatus = validStatus;
    }
}
