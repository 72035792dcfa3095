/*
 * Wraps the platform fragment manager so callers see only the SDK's Fragment subclass;
 * FragmentActivity creates one lazily and keeps it.
 */
package com.fendabex.adiscope.core.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    /**
     * Package-private, so only code in this package, such as FragmentActivity, can create one.
     */
    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * The SDK's fragments that are added, in the order they were added.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // Platform fragments that are not the SDK's Fragment are skipped, so the result can be
        // shorter than the platform's list.
        for (android.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof Fragment) {
                fragments.add((Fragment) fragment);
            }
        }
        return fragments;
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        // Returns null both when no fragment has the tag and when the tagged one is not the SDK's
        // Fragment.
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    public FragmentTransaction beginTransaction() {
        // Each call starts a new platform transaction and returns a new wrapper around it.
        return new FragmentTransaction(manager.beginTransaction());
    }
}
