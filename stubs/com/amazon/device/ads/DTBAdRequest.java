// Stand-in for Amazon APS' DTBAdRequest (the real SDK is not available here): a load answers onSuccess
// with a bid response, unless an AdRegistration test hook says otherwise.
package com.amazon.device.ads;

import android.util.Log;

import java.util.Arrays;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        Log.i(AdRegistration.TAG, "DTBAdRequest.loadAd sizes=" + Arrays.toString(sizes));
        String slotUUID = sizes.length > 0 ? sizes[0].getSlotUUID() : "";
        AdRegistration.answerLoad(
                () -> callback.onSuccess(new DTBAdResponse(slotUUID)),
                code -> callback.onFailure(new AdError(code, "Load failed (code " + code + ").")));
    }
}
