// Stand-in for AppLovin's AppLovinSdkConfiguration (the real SDK is not available here); handed to the
// initialization listener, no members are read.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
