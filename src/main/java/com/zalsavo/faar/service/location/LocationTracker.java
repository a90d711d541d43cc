package com.zalsavo.faar.service.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.sensors.CurrentLocation;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;

import java.util.List;

/**
 * Keeps the last location fix it was notified of and forwards fix listeners to the sensor.
 */
public final class LocationTracker
        implements LocationService {
    
    private final CurrentLocation sensor;
    private final Context context;
    
    private LocationFix lastFix;
    private PlaceStore placeGetService;
    
    /**
     * Public constructor provides a Location Sensor and a context
     * @param sensor
     * @param context
     */
    public LocationTracker(CurrentLocation sensor, Context context) {
        this.sensor = sensor;
        this.context = context;
    }
    
    /**
     * Adds any classes that must take action when a location is triggered
     * onto the list of callbacks
     * @param callback
     */
    public void addFixListener(LocationService callback) {
    	// A null listener is ignored here, but removeFixListener passes null straight through.
    	if (callback != null) {
    		this.sensor.addFixListener(callback);
    	}
    }
    
    /**
     * Removes LocationService callback from the list
     * @param callback
     */
    public void removeFixListener(LocationService callback) {
    	this.sensor.removeFixListener(callback);
    }

    /**
     * The event log takes the latest fix into the events it logs.
     */
    public void setEventLogProcessor(EventLogProcessor eventLogProcessor) {
        addFixListener(eventLogProcessor);
    }

    /**
     * The organization places are fetched again around the first fix this tracker receives.
     */
    public synchronized void setPlaceGetService(PlaceStore placeGetService) {
        this.placeGetService = placeGetService;
    }

    /**
     * Returns the last fix received, or the last known network location if none was received
     * @return
     */
    public synchronized LocationFix getLastFix() {
        if (this.lastFix != null) {
            return this.lastFix;
        }
        // No fix received yet: build one from the last known network location
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location apiFix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (apiFix != null) {
            // The fallback fix is built fresh on each call and never stored in lastFix.
            return new LocationFix(apiFix.getLatitude(), apiFix.getLongitude(), apiFix.getAccuracy(), apiFix.getProvider(), apiFix.getTime());
        }
        return null;
    }

    @Override
    public synchronized void notifyFix(LocationFix locationFix) {
        boolean first = lastFix == null && locationFix != null;
        // Assigning null clears the stored fix, so getLastFix falls back to the network location
        // again.
        this.lastFix = locationFix;
        if (first && placeGetService != null) {
            placeGetService.refresh(new ServiceCallback<List<OrganizationPlace>>() {
                @Override
                public void success(List<OrganizationPlace> places) {
                }

                @Override
                public void failure(int errorCode, String message) {
                }
            });
        }
    }
}
