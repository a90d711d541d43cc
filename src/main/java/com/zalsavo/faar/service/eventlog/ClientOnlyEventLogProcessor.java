/*
 * Implements the event log processor for client-only mode. Logged events, fixes and the user
 * application processor are ignored, and a request to upload fails through its callback as
 * unsupported.
 */
package com.zalsavo.faar.service.eventlog;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.sensors.impl.LocationCallbackHelper;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;

/**
 * Client-only mode keeps no event log: events are dropped and there is nothing to upload.
 */
public final class ClientOnlyEventLogProcessor implements EventLogProcessor {

    private static final PublicLogger LOG = PublicLoggerFactory.getLogger(ClientOnlyEventLogProcessor.class);

    @Override
    public void uploadLogsToServer(ServiceCallback<String> serviceCallback) {
        // The Exception is never thrown; it is passed only so the warning carries the stack of the
        // code that asked for an upload.
        LOG.warn("Unexpected call in client-only mode", new Exception("warning only"));
        // The callback is failed so the caller still hears back.
        LocationCallbackHelper.failUnsupported(serviceCallback);
    }

    @Override
    public void setUserApplicationProcessor(UserApplicationProcessor userApplicationProcessor) {
    }

    @Override
    public void logClientEvent(ClientEvent clientEvent) {
    }

    @Override
    public void notifyFix(LocationFix locationFix) {
    }
}
