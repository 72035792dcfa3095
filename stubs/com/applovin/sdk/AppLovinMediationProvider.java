// Stand-in for AppLovin's AppLovinMediationProvider (the real SDK is not available here).
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";

    private AppLovinMediationProvider() {
    }
}
