/*
 * Holds a list of OrganizationPlaceEvent as a single object.
 */
package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.List;

public class OrganizationPlaceEvents {

    /**
     * Starts empty; the getter returns the list itself, not a copy, so additions by callers show
     * up here.
     */
    private List<OrganizationPlaceEvent> organizationPlaceEvents = new ArrayList<OrganizationPlaceEvent>();

    public List<OrganizationPlaceEvent> getOrganizationPlaceEvents() {
        return organizationPlaceEvents;
    }

    public void setOrganizationPlaceEvents(List<OrganizationPlaceEvent> organizationPlaceEvents) {
        this.organizationPlaceEvents = organizationPlaceEvents;
    }
}
