/*
 * Records organization place events: each one goes first to the listeners held by
 * ListenableSource, then into the per-place cache, then, mapped, to the place event notifier.
 * getEvents reads the cache back. userDeleted clears the cache and keeps the listeners.
 */
package com.zalsavo.faar.service.placedata.visit.event;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.service.Callback2;
import com.zalsavo.faar.service.ListenableSource;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.dorrizo.usercontext.connector.mapper.privateapi.PlaceEventMapper;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;

import java.util.List;

/**
 * Keeps the last organization place event of each place, passes each new event to its listeners
 * and, mapped, to the place event notifier. The user's deletion drops the events.
 */
public final class PlaceEventSourceImpl extends ListenableSource<OrganizationPlaceEvent>
        implements PlaceEventSource, UserDeletionListener {

    private final PlaceEventDataHelper dataHelper;
    private final UserContextPlaceEventNotifierImpl notifier;
    private final PlaceEventMapper mapper;

    public PlaceEventSourceImpl(PlaceEventDataHelper dataHelper, EventLogProcessor eventLogProcessor,
            UserContextPlaceEventNotifierImpl notifier, PlaceEventMapper mapper) {
        this.dataHelper = dataHelper;
        this.notifier = notifier;
        this.mapper = mapper;
    }

    @Override
    public void recordPlaceEvent(OrganizationPlaceEvent event) {
        // Listeners get the same event object before it is stored and mapped, so any change a
        // listener makes to it is what gets stored and passed on.
        notifyListeners(event);
        dataHelper.putEvent(event);
        notifier.notifyPlaceEvent(mapper.map(event));
    }

    @Override
    public List<OrganizationPlaceEvent> getEvents() {
        return dataHelper.getAll();
    }

    @Override
    public void addPlaceEventListener(Callback2<OrganizationPlaceEvent> listener) {
        // Listeners join the inherited ListenableSource list that notifyListeners walks.
        addListener(listener);
    }

    @Override
    public void userDeleted() {
        // Only the stored events are dropped; registered listeners stay.
        dataHelper.clear();
    }
}
