/*
 * Checks that FixSelector accepts looser accuracy the longer it has been since the start time. One
 * network fix with accuracy 300 is refused when the start is 15 s before now and accepted when it
 * is 30 s before.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralrelix.android.util.Configuration;
import com.zalsavo.faar.service.location.LocationFix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FixSelectorTest {

    @Test
    public void theAcceptedAccuracyGrowsWithTheTimeSinceTheStart() {
        FixSelector selector = new FixSelector(new MovementTracker(), () -> false, new Configuration());
        long now = System.currentTimeMillis();
        selector.addFix(new LocationFix(40.0, -75.0, 300, "network", now));
        // a still device accepts 250 after 15 s and 400 after 30 s
        assertNull(selector.getFixForTimes(now - 15000, now, now));
        assertNotNull(selector.getFixForTimes(now - 30000, now, now));
    }
}
