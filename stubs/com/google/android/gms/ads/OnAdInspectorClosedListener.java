// Stand-in for Google Mobile Ads' OnAdInspectorClosedListener (the real SDK is not available here).
package com.google.android.gms.ads;

import androidx.annotation.Nullable;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(@Nullable AdInspectorError error);
}
