/*
 * Implements ContentApi with no real work, for client-only mode. Nearly every method logs a
 * warning, then does nothing, returns an empty list or null, or fails the callback. The one
 * exception is addListener for a Callback2, which silently ignores its argument. Nothing is
 * stored, so calls have no lasting effect.
 */
package com.zalsavo.faar.service.content;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PushEvent;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.ContentDescriptorHistory;
import com.zalsavo.faar.protocol.content.ContentFilter;
import com.zalsavo.faar.protocol.content.EventContent;
import com.zalsavo.faar.service.Callback2;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.sensors.impl.LocationCallbackHelper;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;

import java.util.Collections;
import java.util.List;

public class ClientOnlyContentApi implements ContentApi {

    private static final PublicLogger LOG = PublicLoggerFactory.getLogger(ClientOnlyContentApi.class);
    
    @Override
    public final void deliverPushEvent(PushEvent content) {
        // The Exception is never thrown; passing it to the logger records the current stack, so
        // the warning shows which caller reached this stub.
        LOG.warn("Unexpected call in client-only mode",new Exception("warning only"));
    }

    @Override
    public final List<ContentDescriptorHistory> getDeliveryHistory(Long organizationId) {
        LOG.warn("Unexpected call in client-only mode",new Exception("warning only"));
        // Collections.emptyList is immutable, so a caller that tries to add to the result gets
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public final void fetchSearchContent(ContentFilter contentFilter, ServiceCallback<List<ContentDescriptor>> callback) {
    	LOG.warn("Unexpected call in client-only mode",new Exception("warning only"));
    	// The callback is handed to LocationCallbackHelper.failUnsupported instead of being
    	// dropped.
    	LocationCallbackHelper.failUnsupported(callback);
    }

    @Override
    public final void addListener(Callback2<EventContent> listener) {}

    @Override
    public final Callback2<OrganizationPlaceEvent> getPlaceListener() {
        LOG.warn("Unexpected call in client-only mode",new Exception("warning only"));
        // Callers must check for null before forwarding place events to the result.
        return null;
    }

    @Override
    public final void addListener(InternalContentConnectorReceiver internalContentConnectorReceiver) {
        LOG.warn("Unexpected call in client-only mode",new Exception("warning only"));
    }

    @Override
    public final void fetchTimeContent(PushEvent pushEvent) {
        LOG.warn("Unexpected call in client-only mode",new Exception("warning only"));
    }

}
