// Stand-in for Chartboost's ShowError (the real SDK is not available here): why a show failed.
package com.chartboost.sdk.events;

public class ShowError {
    private final Code code;

    public ShowError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    public enum Code {
        INTERNAL(0),
        NO_CACHED_AD(1);

        private final int errorCode;

        Code(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
