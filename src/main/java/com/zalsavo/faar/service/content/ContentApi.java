/*
 * Declares the content operations a client uses, on top of registering EventContent listeners.
 * ContentManager does the real work and ClientOnlyContentApi is a stub. Results come back either
 * directly or through callbacks and listeners.
 */
package com.zalsavo.faar.service.content;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PushEvent;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.ContentDescriptorHistory;
import com.zalsavo.faar.protocol.content.ContentFilter;
import com.zalsavo.faar.protocol.content.EventContent;
import com.zalsavo.faar.service.Callback2;
import com.zalsavo.faar.service.ContentListenerSource;
import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;

import java.util.List;

public interface ContentApi extends ContentListenerSource<EventContent> {

    public List<ContentDescriptorHistory> getDeliveryHistory(Long organizationId);
    
    /**
     * Results arrive asynchronously through the callback, not as a return value.
     */
    public void fetchSearchContent(ContentFilter contentFilter, ServiceCallback<List<ContentDescriptor>> callback);

    /**
     * ClientOnlyContentApi returns null here.
     */
    public Callback2<OrganizationPlaceEvent> getPlaceListener();

    public void deliverPushEvent(PushEvent pushEvent);

    public void addListener(InternalContentConnectorReceiver internalContentConnectorReceiver);
    
    public void fetchTimeContent(final PushEvent pushEvent);

}
