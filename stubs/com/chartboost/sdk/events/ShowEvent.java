// Stand-in for Chartboost's ShowEvent (the real SDK is not available here); no members are read.
package com.chartboost.sdk.events;

public class ShowEvent {
}
