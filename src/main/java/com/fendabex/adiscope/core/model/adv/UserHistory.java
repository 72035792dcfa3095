/*
 * Parses the two history arrays into separate lists of CampaignDone, with one shared loop in read
 * filling each list.
 */
package com.fendabex.adiscope.core.model.adv;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's attended (ongoing) and done (complete) entries.
 */
public class UserHistory {
    private List<CampaignDone> attendOfferwallList = new ArrayList<>();
    private List<CampaignDone> doneOfferwallList = new ArrayList<>();

    public static UserHistory fromJson(JSONObject json) {
        UserHistory history = new UserHistory();
        // Each missing array leaves its list empty but not null.
        read(json.optJSONArray("attendOfferwallList"), history.attendOfferwallList);
        read(json.optJSONArray("doneOfferwallList"), history.doneOfferwallList);
        return history;
    }

    /**
     * Appends to the list it is given and does not clear it first, so the lists hold only parsed
     * entries because they start empty.
     */
    private static void read(JSONArray array, List<CampaignDone> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(CampaignDone.fromJson(array.optJSONObject(i)));
        }
    }

    public List<CampaignDone> getAttendOfferwallList() {
        return attendOfferwallList;
    }

    /**
     * The setters replace the lists outright; the object keeps no copy of the old ones.
     */
    public void setAttendOfferwallList(List<CampaignDone> attendOfferwallList) {
        this.attendOfferwallList = attendOfferwallList;
    }

    public List<CampaignDone> getDoneOfferwallList() {
        return doneOfferwallList;
    }

    public void setDoneOfferwallList(List<CampaignDone> doneOfferwallList) {
        this.doneOfferwallList = doneOfferwallList;
    }
}
