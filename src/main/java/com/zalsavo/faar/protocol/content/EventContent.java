/*
 * Subclasses supply the type, event time and place id, while this class holds the organization id
 * and descriptor list they share. addContentDescriptor appends to whatever list was last set, so
 * it throws if an unmodifiable list was passed to the setter.
 */
package com.zalsavo.faar.protocol.content;

import java.util.ArrayList;
import java.util.List;

/**
 * Content delivered for one event; the subclass tells the event's type, time and place.
 */
public abstract class EventContent {

    private Long organizationId;
    /**
     * Starts empty so addContentDescriptor works without a prior set call.
     */
    private List<ContentDescriptor> contentDescriptors = new ArrayList<ContentDescriptor>();

    public abstract String getType();

    public abstract Long getEventTime();

    public abstract Long getPlaceId();

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public List<ContentDescriptor> getContentDescriptors() {
        return contentDescriptors;
    }

    public void setContentDescriptors(List<ContentDescriptor> contentDescriptors) {
        this.contentDescriptors = contentDescriptors;
    }

    public void addContentDescriptor(ContentDescriptor contentDescriptor) {
        contentDescriptors.add(contentDescriptor);
    }
}
