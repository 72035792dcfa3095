/*
 * Holds the fixed description strings used to report failures in ad loading, showing,
 * initialization and unit or media info requests. It also has two helpers that build description
 * text from runtime values. Constants ending in " : " are prefixes: the caller adds the detail,
 * such as a cause or zone id, after them.
 */
package com.fendabex.adiscope;

import android.text.TextUtils;

public class AdiscopeDescription {

    /**
     * These fields are public static but not final, so any code can reassign them at runtime.
     * Readers get the current value, which may not be the literal shown here.
     */
    public static String UNIT_INFO_SERVER_ERROR = "UnitInfo server error";
    public static String UNIT_INFO_CLIENT_ERROR = "UnitInfo client error";
    public static String UNIT_INFO_FAILURE = "UnitInfo response failure : ";
    public static String UNIT_INFO_INACTIVE = "UnitInfo Inactive";
    public static String UNIT_INFO_IS_NOT_LIVE = "UnitInfo is not live";
    public static String MEDIA_INFO_SERVER_ERROR = "MediaInfo server error";
    public static String MEDIA_INFO_CLIENT_ERROR = "MediaInfo client error";
    public static String MEDIA_INFO_FAILURE = "MediaInfo response onFailure : ";
    public static String MEDIA_INFO_BODY_EMPTY = "MediaInfo body empty";
    public static String ADCOLONY_LOAD_FAILED = "adcolony onRequestNotFilled zone id : ";
    public static String TAPJOY_NOT_READY_CONTENT = "TapJoy Content Not Ready Content";
    public static String TAPJOY_NOT_AVAILABLE = "TapJoy Content Not Available";
    public static String GOOGLE_FAMILY_ERROR = "It is not available because of Google Family Policy";
    public static String IRONSOURCE_LOAD_FAILED = "IronSource Video Load Fail";
    public static String ALREADY_LOADING = "Load api called while performing an load process";
    public static String NO_MORE_ITEM = "No More Items To Load";
    public static String NOT_LOADED_ITEM = "not loaded item or expired loaded item";
    public static String MEDIATION_ERROR = "3rd party mediation network error";
    public static String NETWORK_NOT_FOUND = "Not Found Adiscope Network Adapter";
    public static String NETWORK_INITIALIZATION_FAILED = "network initialization failed : ";

    public static String BID_REQUEST_BODY_EMPTY = "bid list empty";
    public static String NETWORK_LOAD_PLACEMENT_EMPTY = "network load placement empty";

    public static String INTERNAL_ERROR = "Internal error";
    public static String LOAD_FAILED = "Ad wasn't ready";
    public static String SERVER_SETTING_ERROR = "Server settings are incorrect";
    public static String NO_FILL = "no more to ads show";
    public static String INVALID_ADID = "ADID value is invalid";
    public static String NOT_EXIST_IDFA = "IDFA value is invalid";
    public static String INVALID_REQUEST = "The request is invalid";
    public static String NETWORK_ERROR = "There is a network problem";
    public static String TIME_LIMIT = "It was time-limited";
    public static String TIME_OUT = "time_out";

    public static String ADISCOPE_SHOW_EXCEPTION = "Adiscope Show Exception : ";
    public static String ADISCOPE_LOAD_EXCEPTION = "Adiscope Load Exception : ";
    public static String NETWORK_TIME_OUT = "Network Time out";
    /**
     * NOT_LOADED_TO_SHOW and SHOW_CALLED_BEFORE_LOAD hold identical text, so a received message
     * cannot show which constant produced it.
     */
    public static String NOT_LOADED_TO_SHOW = "Show called before load";
    public static String SHOW_CALLED_BEFORE_LOAD = "Show called before load";
    public static String INITIALIZE_ERROR = "mediaId/mediaSecret must be valid";

    /**
     * Always returns both labelled parts in the order message, then code. TextUtils.isEmpty treats
     * both null and "" as empty, and either case prints the word null. For example, ("timeout",
     * "") gives "Error Message : timeout, errorCode : null", and (null, "42") gives "Error Message
     * : null, errorCode : 42".
     */
    public static String getNetworkDescription(String errorMessage, String errorCode) {
        String description = "";
        if (!TextUtils.isEmpty(errorMessage)) {
            description += "Error Message : " + errorMessage;
        } else {
            description += "Error Message : null";
        }

        if (!TextUtils.isEmpty(errorCode)) {
            description += ", errorCode : " + errorCode;
        } else {
            description += ", errorCode : null";
        }

        return description;
    }

    /**
     * Appends the number exactly as given, with no unit and no range check. For example, 5000
     * gives "clientTimeout : 5000" and -1 gives "clientTimeout : -1".
     */
    public static String getTimeOutDescription(int clientTimeout){
        return "clientTimeout : "+clientTimeout;
    }

}
