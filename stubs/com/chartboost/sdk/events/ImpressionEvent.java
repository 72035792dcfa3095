// Stand-in for Chartboost's ImpressionEvent (the real SDK is not available here); no members are read.
package com.chartboost.sdk.events;

public class ImpressionEvent {
}
