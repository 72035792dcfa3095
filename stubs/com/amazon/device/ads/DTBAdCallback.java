// Stand-in for Amazon APS' DTBAdCallback (the real SDK is not available here).
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
