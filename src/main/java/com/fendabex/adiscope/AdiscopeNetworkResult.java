package com.fendabex.adiscope;

/**
 * Values of the "result" key in the bundles that adapters hand to the mediation listeners.
 */
public class AdiscopeNetworkResult {
    public static final int RESULT_COMMON_FAIL = 0;
    public static final int RESULT_NO_FILL = 2;
    public static final int RESULT_TIME_OUT = 3;
}
