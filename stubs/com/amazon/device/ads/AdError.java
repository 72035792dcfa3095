// Stand-in for Amazon APS' AdError (the real SDK is not available here): the failure of a bid request.
package com.amazon.device.ads;

public class AdError {
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError(code=" + code + " message=" + message + ")";
    }
}
