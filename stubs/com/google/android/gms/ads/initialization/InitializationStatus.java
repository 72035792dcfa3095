// Stand-in for Google Mobile Ads' InitializationStatus (the real SDK is not available here).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
