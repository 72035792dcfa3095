// Stand-in for Chartboost's LoggingLevel (the real SDK is not available here).
package com.chartboost.sdk;

public enum LoggingLevel {
    ALL
}
