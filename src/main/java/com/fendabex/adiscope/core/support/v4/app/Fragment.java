package com.fendabex.adiscope.core.support.v4.app;

/**
 * A platform fragment that the SDK's FragmentManager hands out.
 */
public class Fragment extends android.app.Fragment {
}
