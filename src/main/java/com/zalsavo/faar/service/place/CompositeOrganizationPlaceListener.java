/*
 * Fans out organization-place change notifications. The constructor copies the given listeners
 * into a list in argument order, and each onOrganizationPlacesChanged call hands the same list to
 * every listener in that order.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;

import java.util.ArrayList;
import java.util.List;

public final class CompositeOrganizationPlaceListener implements OrganizationPlaceListener {

    private final List<OrganizationPlaceListener> listeners = new ArrayList<OrganizationPlaceListener>();

    public CompositeOrganizationPlaceListener(OrganizationPlaceListener... listenerArray){
        for(OrganizationPlaceListener listener : listenerArray){
            listeners.add(listener);
        }
    }

    @Override
    public final void onOrganizationPlacesChanged(final List<OrganizationPlace> organizationPlaces) {
        // An exception thrown by one listener propagates out of this loop, and the listeners after
        // it are not called for that update.
        for(OrganizationPlaceListener listener : listeners){
            listener.onOrganizationPlacesChanged(organizationPlaces);
        }
    }
}
