package com.zalsavo.faar.service.sync.beacon.events;

import com.ralrelix.android.task.BaseTask;
import com.zalsavo.faar.protocol.OrganizationPlaceEvents;
import com.zalsavo.faar.service.ServiceCallback;

/**
 * Sends the current organization place states and runs its listening tasks when a place event
 * comes in.
 */
public interface BeaconMonitor {

    /**
     * The callback reports whether sending the states succeeded.
     */
    void send(OrganizationPlaceEvents events, ServiceCallback<Void> callback);

    void addListener(BaseTask task);
}
