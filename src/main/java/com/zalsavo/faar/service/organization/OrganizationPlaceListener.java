package com.zalsavo.faar.service.organization;

import com.zalsavo.faar.protocol.OrganizationPlace;

import java.util.List;

/**
 * Told the full list of organization places whenever it changes.
 */
public interface OrganizationPlaceListener {

    /**
     * Always the whole list, not a change; an empty list means there are no places.
     */
    void onOrganizationPlacesChanged(List<OrganizationPlace> organizationPlaces);
}
