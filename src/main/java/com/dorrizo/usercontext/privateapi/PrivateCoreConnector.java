package com.dorrizo.usercontext.privateapi;

import android.content.Context;

import com.zalsavo.faar.service.ServiceContainer;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.dorrizo.usercontext.privateapi.places.GeofenceDebugProcessor;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;

/**
 * Exposes processors from the ServiceContainer instance for the given context.
 */
public class PrivateCoreConnector {

    private ServiceContainer services;

    public PrivateCoreConnector(Context context) {
        services = ServiceContainer.getInstance(context);
    }

    /**
     * Does nothing, and the container stays alive.
     */
    public void release(){

    }

    /**
     * This method returns an implementation of the EventLogProcessor.
     *
     * @return The implementation of the EventLogProcessor.
     */
    public EventLogProcessor getEventLogProcessor() {

        return services.getEventLogProcessor();
    }

    /**
     * This method returns an implementation of the CorePermissionProcessor.
     *
     * @return The implementation of the CorePermissionProcessor.
     */
    public CorePermissionProcessor getCorePermissionProcessor() {
        return services.getCorePermissionProcessor();
    }


    /**
     * This method returns an implementation of the GeofenceProcessor.
     * @return The implementation of the GeofenceProcessor.
     */
    public GeofenceProcessor getGeofenceProcessor() {
        return services.getGeofenceProcessor();
    }


    public InterestsProcessor getInterestsProcessor() {
        return services.getInterestsProcessor();
    }

    public GeofenceDebugProcessor getGeofenceDebugProcessor() {
       return services.getGeofenceDebugProcessor();
    }
}
