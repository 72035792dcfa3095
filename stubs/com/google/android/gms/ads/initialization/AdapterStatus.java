// Stand-in for Google Mobile Ads' AdapterStatus (the real SDK is not available here).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    State getInitializationState();

    enum State {
        NOT_READY,
        READY
    }
}
