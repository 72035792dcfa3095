/*
 * Each error kind pairs a fixed code from 0 to 9 with a description taken from
 * AdiscopeDescription.
 */
package com.fendabex.adiscope;

/**
 * The SDK's error kinds. Errors are compared by code; the description is the matching text of
 * AdiscopeDescription.
 */
public enum AdiscopeError {
    /**
     * The codes follow declaration order, so each code equals the constant's ordinal. Inserting a
     * constant in the middle would break that match.
     */
    INTERNAL_ERROR(0, AdiscopeDescription.INTERNAL_ERROR),
    MEDIATION_ERROR(1, AdiscopeDescription.MEDIATION_ERROR),
    SERVER_SETTING_ERROR(2, AdiscopeDescription.SERVER_SETTING_ERROR),
    NETWORK_ERROR(3, AdiscopeDescription.NETWORK_ERROR),
    NO_FILL(4, AdiscopeDescription.NO_FILL),
    INVALID_REQUEST(5, AdiscopeDescription.INVALID_REQUEST),
    TIME_LIMIT(6, AdiscopeDescription.TIME_LIMIT),
    TIME_OUT(7, AdiscopeDescription.TIME_OUT),
    SHOW_CALLED_BEFORE_LOAD(8, AdiscopeDescription.SHOW_CALLED_BEFORE_LOAD),
    GOOGLE_FAMILY_ERROR(9, AdiscopeDescription.GOOGLE_FAMILY_ERROR);

    private final int code;
    private final String description;

    AdiscopeError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * For example, NO_FILL prints as "NO_FILL(4) " followed by its description, which is the text
     * listeners show after "load failed".
     */
    @Override
    public String toString() {
        return name() + "(" + code + ") " + description;
    }
}
