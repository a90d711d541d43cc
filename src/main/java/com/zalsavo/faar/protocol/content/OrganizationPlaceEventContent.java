/*
 * The type is always PLACE, while the time and place id are read from the stored event on each
 * call. If the event is null, getEventTime and getPlaceId throw NullPointerException.
 */
package com.zalsavo.faar.protocol.content;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.UserContextEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * Content found for an organization place event; type, time and place come from the event.
 */
public class OrganizationPlaceEventContent extends EventContent {

    private OrganizationPlaceEvent organizationPlaceEvent;

    /**
     * Leaves the event null, so setOrganizationPlaceEvent must be called before getEventTime or
     * getPlaceId.
     */
    public OrganizationPlaceEventContent() {
    }

    public OrganizationPlaceEventContent(OrganizationPlaceEvent organizationPlaceEvent,
                                         List<ContentDescriptor> contentDescriptors) {
        this.organizationPlaceEvent = organizationPlaceEvent;
        // Copies the organization id from the event once; a later setOrganizationPlaceEvent does
        // not update it.
        setOrganizationId(organizationPlaceEvent.getOrganizationId());
        // Copies the list, so later changes to the caller's list do not reach this object, though
        // the descriptor objects themselves are shared.
        setContentDescriptors(new ArrayList<ContentDescriptor>(contentDescriptors));
    }

    public OrganizationPlaceEvent getOrganizationPlaceEvent() {
        return organizationPlaceEvent;
    }

    public void setOrganizationPlaceEvent(OrganizationPlaceEvent organizationPlaceEvent) {
        this.organizationPlaceEvent = organizationPlaceEvent;
    }

    @Override
    public String getType() {
        return UserContextEventType.PLACE.name();
    }

    @Override
    public Long getEventTime() {
        return organizationPlaceEvent.getTime();
    }

    @Override
    public Long getPlaceId() {
        return organizationPlaceEvent.getPlaceId();
    }
}
