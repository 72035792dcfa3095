// Stand-in for Chartboost's StartCallback (the real SDK is not available here); a null error means started.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

public interface StartCallback {
    void onStartCompleted(StartError error);
}
