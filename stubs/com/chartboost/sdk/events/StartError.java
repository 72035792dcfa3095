// Stand-in for Chartboost's StartError (the real SDK is not available here); the stand-in never reports one.
package com.chartboost.sdk.events;

public class StartError {
    private StartError() {
    }
}
