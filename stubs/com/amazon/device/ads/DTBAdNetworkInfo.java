// Stand-in for Amazon APS' DTBAdNetworkInfo (the real SDK is not available here).
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
