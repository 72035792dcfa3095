// Stand-in for Google Mobile Ads' AdInspectorError (the real SDK is not available here); the stand-in
// inspector always closes without an error.
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message) {
        super(code, message);
    }
}
