// Stand-in for Chartboost's CacheError (the real SDK is not available here): why a cache failed.
package com.chartboost.sdk.events;

public class CacheError {
    private final Code code;

    public CacheError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    public enum Code {
        INTERNAL(0),
        NO_AD_FOUND(1);

        private final int errorCode;

        Code(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
