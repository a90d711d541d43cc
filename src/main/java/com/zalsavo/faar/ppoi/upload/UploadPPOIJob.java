/*
 * Periodic task that uploads PPOIs through the upload service, but only while the geofence
 * processor reports that location use is permitted and that it can run. Each run hands the service
 * a fresh callback and then waits on it before returning.
 */
package com.zalsavo.faar.ppoi.upload;

import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;
import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.zalsavo.faar.service.ppoi.PpoiUploadService;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;

/**
 * Job that uploads PPOIs when location use is permitted and the geofence processor can run.
 */
public class UploadPPOIJob extends IntervalTask {

    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(UploadPPOIJob.class);

    private PpoiUploadService uploader;
    private GeofenceProcessor geofenceProcessor;

    public UploadPPOIJob(PrefStore prefStore, Placeholder environment,
            PpoiUploadService uploader, GeofenceProcessor geofenceProcessor) {
        super(prefStore, environment);
        this.uploader = uploader;
        this.geofenceProcessor = geofenceProcessor;
    }

    @Override
    public final void doWork() throws Exception {
        logger.debug("Running UploadPPOIJob");
        // Because of the short-circuit, isRunnable is only asked once location use is permitted;
        // if either check is false, the run ends without uploading.
        if (geofenceProcessor.isLocationPermitted() && geofenceProcessor.isRunnable()) {

            final BlockingCallback<Object> callback
                = new BlockingCallback<Object>();
            this.uploader.upload(callback);
            // Waits on the same callback that was handed to upload, so the end of doWork follows
            // that callback's result rather than upload's return.
            callback.awaitResult();
        }
    }

    @Override
    public final String getName() {
        return "UploadPPOIJob";
    }
}
