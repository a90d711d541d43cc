/*
 * Checks that ClientOnlyInterestsEnabler.enable switches the stored interest permission back on.
 * With INTEREST_PERMISSION set to false in FaarPrefs the enabler starts disabled, and after
 * enable, new enablers over the same preferences allow profiling.
 */
package com.zalsavo.faar.service.profile.privateapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.fenrirel.clientonly.enablers.ClientOnlyInterestsEnabler;
import com.zalsavo.faar.service.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterestsEnablerTest {

    @Test
    public void clientOnlyEnableTurnsTheInterestPermissionBackOn() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the enabler built next reads false.
        app.getSharedPreferences("FaarPrefs", Context.MODE_PRIVATE).edit().putBoolean("INTEREST_PERMISSION", false).commit();
        ClientOnlyInterestsEnabler clientOnly = new ClientOnlyInterestsEnabler(new AppPreferences(app, true), null);
        assertFalse(clientOnly.isEnabled());

        clientOnly.enable();
        // New instances read the stored flag and not state held in clientOnly. The Gimbal enabler,
        // built with the other AppPreferences flag, must see it too.
        assertTrue(new ClientOnlyInterestsEnabler(new AppPreferences(app, true), null).isProfilingAllowed());
        assertTrue(new GimbalInterestsEnabler(new AppPreferences(app, false), null, null).isProfilingAllowed());
    }
}
