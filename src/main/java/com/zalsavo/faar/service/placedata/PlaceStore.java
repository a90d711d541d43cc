package com.zalsavo.faar.service.placedata;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;

import java.util.List;

/**
 * The organization places known on this device.
 */
public interface PlaceStore {

    /**
     * An implementation may ignore it, as client-only mode does.
     */
    void setGeofenceProcessor(GeofenceProcessor geofenceProcessor);

    /**
     * Fetches the organization places again and tells the listeners.
     */
    void refresh(ServiceCallback<List<OrganizationPlace>> callback);

    void addListener(OrganizationPlaceListener listener);

    /**
     * Null when no place has that id.
     */
    OrganizationPlace getPlace(Long id);

    /**
     * The places as last stored; nothing is fetched.
     */
    List<OrganizationPlace> getPlaces();
}
