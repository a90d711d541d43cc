/*
 * Holds the list of Application objects that belong to an organization.
 */
package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.List;

public class Organization {

    /**
     * Starts empty; the getter hands out the list itself, so callers that add to it change this
     * object.
     */
    private List<Application> organizationApplications = new ArrayList<Application>();

    public List<Application> getOrganizationApplications() {
        return organizationApplications;
    }

    public void setOrganizationApplications(List<Application> organizationApplications) {
        this.organizationApplications = organizationApplications;
    }
}
