/*
 * Turns the server's JSON answer to an offerwall entry check into a read-only object, built once
 * by fromJson and then only read through its getters.
 */
package com.fendabex.adiscope.core.model.adv;

import org.json.JSONObject;

/**
 * The server's answer to an offerwall entry: it passes with result true and code 1; otherwise
 * the client title and message say why.
 */
public class OfferwallEntryValidationResult {
    private boolean result;
    private int code;
    private String message;
    private String clientTitle;
    private String clientMessage;

    /**
     * A missing message, clientTitle or clientMessage stays null, not an empty string, so callers
     * can test for null before showing a dialog.
     */
    public static OfferwallEntryValidationResult fromJson(JSONObject json) {
        OfferwallEntryValidationResult validation = new OfferwallEntryValidationResult();
        // A missing result or code reads as false and 0, so an empty answer never matches the
        // passing pair of true and 1.
        validation.result = json.optBoolean("result");
        validation.code = json.optInt("code");
        validation.message = json.optString("message", null);
        validation.clientTitle = json.optString("clientTitle", null);
        validation.clientMessage = json.optString("clientMessage", null);
        return validation;
    }

    public boolean isResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getClientTitle() {
        return clientTitle;
    }

    public String getClientMessage() {
        return clientMessage;
    }
}
