// Stand-in for Chartboost's ClickError (the real SDK is not available here); the stand-in never reports one.
package com.chartboost.sdk.events;

public class ClickError {
    private ClickError() {
    }
}
