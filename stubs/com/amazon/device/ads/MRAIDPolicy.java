// Stand-in for Amazon APS' MRAIDPolicy (the real SDK is not available here).
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
