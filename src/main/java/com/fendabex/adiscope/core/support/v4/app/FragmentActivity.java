package com.fendabex.adiscope.core.support.v4.app;

import android.app.Activity;

/**
 * The SDK's own thin fragment layer over the platform's android.app fragments.
 */
public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
