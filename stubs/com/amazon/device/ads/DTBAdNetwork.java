// Stand-in for Amazon APS' DTBAdNetwork (the real SDK is not available here).
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
