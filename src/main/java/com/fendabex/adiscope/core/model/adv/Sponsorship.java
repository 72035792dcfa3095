/*
 * Holds the sponsorship items parsed from the sponsorships answer, with one SponsorshipItem for
 * each element of items.
 */
package com.fendabex.adiscope.core.model.adv;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Sponsorship {
    private List<SponsorshipItem> items = new ArrayList<>();

    public static Sponsorship fromJson(JSONObject json) {
        Sponsorship sponsorship = new Sponsorship();
        JSONArray items = json.optJSONArray("items");
        // The null check in the loop condition turns a missing items array into an empty list.
        for (int i = 0; items != null && i < items.length(); i++) {
            sponsorship.items.add(SponsorshipItem.fromJson(items.optJSONObject(i)));
        }
        return sponsorship;
    }

    public List<SponsorshipItem> getItems() {
        return items;
    }

    public void setItems(List<SponsorshipItem> items) {
        this.items = items;
    }
}
