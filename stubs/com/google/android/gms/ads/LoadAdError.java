// Stand-in for Google Mobile Ads' LoadAdError (the real SDK is not available here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
