/*
 * Checks that WakeLocker.onReceive, given the LOCATION action prefixed with the app's package
 * name, acquires a wake lock that is still held after it returns. Robolectric's power manager
 * shadow exposes the latest lock created.
 */
package com.zalsavo.faar.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.zalsavo.faar.service.location.SensorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class WakeLockerTest {

    @Test
    public void theWakeLockIsHeldWhenTheWakeupBroadcastReturns() {
        Application app = RuntimeEnvironment.getApplication();
        // The empty lambda gives WakeLocker a callback that does nothing, so the wake lock is the
        // only effect observed.
        new WakeLocker(() -> { }, SensorType.LOCATION).onReceive(app, new Intent(app.getPackageName() + ".LOCATION"));
        // the broadcast keeps the device awake only until onReceive returns
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
