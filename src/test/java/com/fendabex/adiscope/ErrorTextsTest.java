/*
 * Checks the text built for network and timeout error descriptions, and which HTTP codes a
 * Response counts as successful.
 */
package com.fendabex.adiscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendabex.adiscope.util.nrest.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorTextsTest {

    @Test
    public void networkDescriptionNamesMessageAndCode() {
        assertEquals("Error Message : timeout, errorCode : 500", AdiscopeDescription.getNetworkDescription("timeout", "500"));
        // A null message and an empty code both come out as the word null.
        assertEquals("Error Message : null, errorCode : null", AdiscopeDescription.getNetworkDescription(null, ""));
        // An empty message is also rendered as null, while the code is kept.
        assertEquals("Error Message : null, errorCode : 7", AdiscopeDescription.getNetworkDescription("", "7"));
        assertEquals("clientTimeout : 5000", AdiscopeDescription.getTimeOutDescription(5000));
    }

    @Test
    public void responseIsSuccessfulOnlyFor2xx() {
        // At the boundaries, 199 and 300 fail while 200 and 299 pass, so only 2xx codes count as
        // success.
        assertFalse(Response.create(199, null, null, null, null, 0).isSuccessful());
        assertTrue(Response.create(200, "ok", "ok", null, "text/plain", 2).isSuccessful());
        assertTrue(Response.create(299, null, null, null, null, 0).isSuccessful());
        assertFalse(Response.create(300, null, null, "moved", null, 0).isSuccessful());
    }
}
