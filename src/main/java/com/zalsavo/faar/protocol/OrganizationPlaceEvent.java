/*
 * Extends BasePlaceEvent with the Long id of the organization the event belongs to.
 */
package com.zalsavo.faar.protocol;

public class OrganizationPlaceEvent extends BasePlaceEvent {

    private Long organizationId;

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }
}
