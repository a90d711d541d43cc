/*
 * Contract for place event services. Implementations record a place entry as an event, read the
 * event history, and read the latest AT event for each occupied place. They also listen for place
 * changes and let others subscribe to new events.
 */
package com.zalsavo.faar.service.place.event;

import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.ContentListenerSource;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.PlaceEntry;
import com.zalsavo.faar.service.place.PlaceListener;

import java.util.List;

public interface PlaceEventServiceApi extends PlaceListener, ContentListenerSource<PrivatePlaceEvent> {

    void recordPlaceEvent(PlaceEntry entry, ServiceCallback<PrivatePlaceEvent> callback);

    List<PrivatePlaceEvent> getPlaceEvents();

    List<PrivatePlaceEvent> getLatestPlaceEvents();

}
