/*
 * Groups a list of OrganizationPlace objects; the list starts empty and the getter returns it
 * directly, so additions show up here.
 */
package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.List;

public class PlaceBubble {

    private List<OrganizationPlace> organizationPlaces = new ArrayList<OrganizationPlace>();

    public List<OrganizationPlace> getOrganizationPlaces() {
        return organizationPlaces;
    }

    public void setOrganizationPlaces(List<OrganizationPlace> organizationPlaces) {
        this.organizationPlaces = organizationPlaces;
    }
}
