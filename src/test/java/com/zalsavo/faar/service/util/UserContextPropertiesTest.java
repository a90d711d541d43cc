/*
 * Checks that UserContextProperties reads the shipped defaults, and that "usercontext.*" system
 * properties set before construction override them. The @After method clears the overrides so
 * other tests see the defaults.
 */
package com.zalsavo.faar.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserContextPropertiesTest {

    @After
    public void clearOverrides() {
        System.clearProperty("usercontext.clientMode");
        System.clearProperty("usercontext.clientOnlyMode");
        System.clearProperty("usercontext.baseServiceUrl");
    }

    @Test
    public void readsEachModeAndTheBaseUrl() {
        Context context = RuntimeEnvironment.getApplication();
        UserContextProperties shipped = new UserContextProperties(context);
        assertEquals("server", shipped.getClientMode());
        assertTrue(shipped.isServerMode());
        assertFalse(shipped.isClientOnlyMode());
        assertEquals("http://127.0.0.1:8080/", shipped.getBaseServiceUrl());

        System.setProperty("usercontext.clientMode", "client");
        System.setProperty("usercontext.clientOnlyMode", "true");
        System.setProperty("usercontext.baseServiceUrl", "http://127.0.0.1:4567/api");
        // A new instance is built after the properties are set, because the first one was already
        // constructed from the defaults.
        UserContextProperties local = new UserContextProperties(context);
        assertEquals("client", local.getClientMode());
        assertFalse(local.isServerMode());
        assertTrue(local.isClientOnlyMode());
        // The base URL comes back with a trailing slash even though it was set without one:
        // "…/api" becomes "…/api/".
        assertEquals("http://127.0.0.1:4567/api/", local.getBaseServiceUrl());
    }
}
