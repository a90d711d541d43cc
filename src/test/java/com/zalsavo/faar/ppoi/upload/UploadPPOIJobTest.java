/*
 * Checks that UploadPPOIJob.doWork makes no upload while the geofence processor reports location
 * as not permitted, even though it reports itself runnable. The anonymous GeofenceProcessor
 * returns the test's permitted and runnable fields, so a test sets them before calling doWork. The
 * stub upload service counts its calls and reports success at once.
 */
package com.zalsavo.faar.ppoi.upload;

import static org.junit.Assert.assertEquals;

import com.ralrelix.android.util.Placeholder;
import com.ralrelix.android.util.PrefStore;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.ppoi.PpoiUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadPPOIJobTest {

    /**
     * Left at its default of false, so location stays not permitted for the whole test.
     */
    private boolean permitted;
    private boolean runnable;
    private int uploads;

    /**
     * Only the two getters follow the test fields. The setters ignore their argument, and
     * background is always reported off.
     */
    private final GeofenceProcessor geofence = new GeofenceProcessor() {
        public boolean isLocationPermitted() {
            return permitted;
        }

        public boolean isRunnable() {
            return runnable;
        }

        public void setRunnable(boolean value) {
        }

        public boolean isBackgroundEnabled() {
            return false;
        }

        public void setBackgroundEnabled(boolean value) {
        }
    };

    @Test
    public void uploadsNothingWhileLocationIsNotPermitted() throws Exception {
        UploadPPOIJob job = new UploadPPOIJob(new PrefStore(RuntimeEnvironment.getApplication().getSharedPreferences("com.ralrelix", 0)),
                new Placeholder(), new PpoiUploadService() {
                    public void upload(ServiceCallback<Object> callback) {
                        // A count above zero would show that doWork went past the permission check
                        // and reached the service.
                        uploads++;
                        callback.success(null);
                    }
                }, geofence);
        // monitored but not permitted (the running service's UserJobSchedulerTest checks the other cases)
        runnable = true;
        job.doWork();
        assertEquals(0, uploads);
    }
}
