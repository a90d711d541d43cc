/*
 * Receives the bind result on the client side. Android calls onServiceConnected with the IBinder
 * that GimbalService.onBind returned, and the method casts it to GimbalBinder, copies each
 * processor into a field, then calls starter.forwardLocation(this). From then on, the class serves
 * as a ProcessorFactory whose getters return those copies, and before that every getter returns
 * null. onServiceDisconnected clears nothing, so the fields keep the last processors received.
 * LocalServiceBinder creates one instance per LocalServiceBinder and passes it to bindService.
 */
package com.dorrizo.usercontext.service;

import com.dorrizo.usercontext.internal.dialog.ActivityTracker;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalsavo.faar.service.ProcessorFactory;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.event.PlaceEventServiceApi;
import com.zalsavo.faar.service.placedata.visit.event.PlaceEventSource;
import com.zalsavo.faar.service.placedata.visit.event.InterestSync;
import com.zalsavo.faar.service.content.ContentApi;
import com.zalsavo.faar.service.sync.SyncManager;
import com.zalsavo.faar.service.remotecache.CacheClient;
import com.zalsavo.faar.service.remotecache.RemoteSync;
import com.zalsavo.faar.service.device.DeviceSensors;
import com.zalsavo.faar.service.location.LocationTracker;
import com.zalsavo.faar.service.location.state.LocationState;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.profile.ProfileData;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.zalsavo.faar.plugin.PluginRegistry;
import com.fenrirel.source.VisitSourceWrapper;
import com.dorrizo.usercontext.internal.core.PermissionChangeDispatcher;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventNotifierImpl;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceNotifierImpl;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;

/**
 * This is a utility class used by the {@link LocalServiceBinder}. It is what is passed in with the ServiceConnection in <tt>bindService</tt>.
 * ServiceConnection allows applications to bind to services and hold interfaces to those services on the android app level.
 * <br>
 * Binding to a service is very similar to using Remote Procedure Calls (RPC).
 * <br>
 * This creates the connection.
 * When the bind is complete, it will update the {@link ServiceStarter} referenced in its constructor's arguments.
 */
public final class GimbalServiceConnection implements ServiceConnection, ProcessorFactory {


	// core services
	private ProfileData profileData;
    /**
     * Each field is written only in onServiceConnected and read by its matching getter. The fields
     * are neither volatile nor guarded by a lock.
     */
    private UserManager userManager;
    private PlaceServiceBase placeService;
    private PlaceEventServiceApi placeEventService;
    private UserContextProperties properties;
    private LocationTracker sensorMonitor;
    private PlaceStore placeStore;
    private PlaceEventSource placeEventSource;
    private ContentApi contentApi;
    private DeviceSensors deviceSensors;
    private SyncManager syncManager;
    private VisitSourceWrapper visitSourceWrapper;

    private LocationState locationState;
    private UserContextInterestChangeNotifierImpl interestChangeNotifier;
    private GeofenceProcessor geofenceProcessor;
    private InterestsProcessor interestsProcessor;
    private PlaceMonitorFilters placeMonitorFilters;
    private UserContextPlaceEventNotifierImpl placeEventNotifier;
    private UserContextPlaceNotifierImpl placeNotifier;
    private UserContextContentEventNotifierImpl contentNotifier;
    private UserApplicationProcessor userApplicationProcessor;
    private EventLogProcessor eventLogProcessor;
    private PermissionChangeDispatcher coreDispatcher;
    private CorePermissionProcessor permissionProcessor;
    private PluginRegistry pluginManager;
    private CacheClient cacheClient;
    private RemoteSync remoteSync;
    private InterestSync interestSync;
    private ActivityTracker activityTracker;

    /**
     * Starter to connect service.
     */
    private final ServiceStarter starter;

    /**
     * Creates a Service Connection (<tt>bindService</tt> callback) to the local services.
     * @param listener that is notified once the service is connected.
     */
    public GimbalServiceConnection(ServiceStarter listener) {
        // The starter is not checked here; a null one makes onServiceConnected throw
        // NullPointerException after all fields are filled.
        this.starter = listener;
    }

	@Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The cast works only for a GimbalBinder, which GimbalService returns in this process; any
        // other IBinder throws ClassCastException before any field is set.
        final GimbalService.GimbalBinder binder = (GimbalService.GimbalBinder) service;

        // The code below tells the GimbalServiceConnection to connect to a set of processors implemented and running from the GimbalService.
        // For more information on how we use Binders and ServiceConnection, please look in the GimbalService.java class file.
        userManager = binder.getUserManager();
        placeService = binder.getPlaceService();
        placeEventService = binder.getPlaceEventService();
        properties = binder.getProperties();
        // This field must be set before forwardLocation runs, since ServiceStarter reads it back
        // through getSensorMonitor.
        sensorMonitor = binder.getSensorMonitor();
        profileData = binder.getProfileData();
        placeStore = binder.getPlaceStore();
        placeEventSource = binder.getPlaceEventSource();
        contentApi = binder.getContentApi();
        deviceSensors = binder.getDeviceSensors();
        syncManager = binder.getSyncManager();
        visitSourceWrapper = binder.getVisitSourceWrapper();
        // The binder's getUserContextPlaceCache result is stored here and returned again by this
        // class's own getUserContextPlaceCache.
        placeMonitorFilters = binder.getUserContextPlaceCache();
        placeEventNotifier = binder.getPlaceEventNotifier();
        placeNotifier = binder.getPlaceNotifier();
        locationState = binder.getLocationState();
        interestChangeNotifier = binder.getInterestChangeNotifier();
        geofenceProcessor = binder.getGeofenceProcessor();
        interestsProcessor = binder.getInterestsProcessor();
        eventLogProcessor = binder.getEventLogProcessor();
        userApplicationProcessor = binder.getUserApplicationProcessor();
        // Stored as contentNotifier and served back by
        // getBackwardCompatiblePermissionChangeNotifier.
        contentNotifier = binder.getBackwardCompatiblePermissionChangeNotifier();
        coreDispatcher = binder.getCoreDispatcher();
        permissionProcessor = binder.getCorePermissionProcessor();
        // Kept in pluginManager and returned by getPluginRegistry.
        pluginManager = binder.getPluginRegistry();
        cacheClient = binder.getCacheClient();
        remoteSync = binder.getRemoteSync();
        interestSync = binder.getInterestSync();
        // This is the last copy, so the forwardLocation call below runs only after every field is
        // set and the starter sees a fully filled factory.
        activityTracker = binder.getActivityTracker();

        // When we connect, hand the location tracker on to the starter
        starter.forwardLocation(this);
    }

    /**
     * No field is reset, so after the service goes away the getters keep returning the processors
     * from the last connection.
     */
    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // no resources to clean up (no listeners)
    }

	// ----- ProcessorFactory implementation -----

	@Override
	public final UserManager getUserManager() {
        // Returns null until onServiceConnected has run, as does every getter below.
        return this.userManager;
    }

    @Override
    public final PlaceServiceBase getPlaceService() {
        return this.placeService;
    }

    @Override
    public final PlaceEventServiceApi getPlaceEventService() {
        return this.placeEventService;
    }

    @Override
    public final UserContextProperties getProperties() {
        return this.properties;
    }

    @Override
    public final LocationTracker getSensorMonitor() {
    	// ServiceStarter.forwardLocation reads this value to give its location source the
    	// LocationTracker.
    	return this.sensorMonitor;
    }

    @Override
    public final ProfileData getProfileData() {
        return this.profileData;
    }

    @Override
    public final PlaceStore getPlaceStore() {
        return this.placeStore;
    }

    @Override
    public final PlaceEventSource getPlaceEventSource() {
        return this.placeEventSource;
    }

    @Override
    public final ContentApi getContentApi() {
        return this.contentApi;
    }
    @Override
    public final VisitSourceWrapper getVisitSourceWrapper() {
        return this.visitSourceWrapper;
    }

    @Override
    public final GeofenceProcessor getGeofenceProcessor() {
        return geofenceProcessor;
    }

    @Override
    public final UserApplicationProcessor getUserApplicationProcessor() {
        return userApplicationProcessor;
    }

    @Override
    public final EventLogProcessor getEventLogProcessor() {
        return eventLogProcessor;
    }

    @Override
    public final InterestsProcessor getInterestsProcessor() {
        return interestsProcessor;
    }

    @Override
    public final PermissionChangeDispatcher getCoreDispatcher() {
        return coreDispatcher;
    }

    @Override
    public final UserContextPlaceEventNotifierImpl getPlaceEventNotifier() {
        return placeEventNotifier;
    }

    @Override
    public final UserContextPlaceNotifierImpl getPlaceNotifier() {
        return placeNotifier;
    }

    @Override
    public final CorePermissionProcessor getCorePermissionProcessor() {
        return permissionProcessor;
    }

    @Override
    public final PluginRegistry getPluginRegistry() {
        return pluginManager;
    }
    @Override
    public final LocationState getLocationState() {
        return this.locationState;
    }
    @Override
    public final UserContextInterestChangeNotifierImpl getInterestChangeNotifier() {
        return interestChangeNotifier;
    }

    @Override
    public final DeviceSensors getDeviceSensors() {
        return this.deviceSensors;
    }

    @Override
    public final SyncManager getSyncManager() {
        return this.syncManager;
    }

    @Override
    public final UserContextContentEventNotifierImpl getBackwardCompatiblePermissionChangeNotifier() {
    	return contentNotifier;
    	}
       
    @Override
    public final PlaceMonitorFilters getUserContextPlaceCache() {
        // Returns the PlaceMonitorFilters copied from the binder's method of the same name.
        return placeMonitorFilters;
    }

    @Override
    public final CacheClient getCacheClient() {
        return cacheClient;
    }

    @Override
    public final RemoteSync getRemoteSync() {
        return remoteSync;
    }

    @Override
    public final InterestSync getInterestSync() {
        return interestSync;
    }

    @Override
    public final ActivityTracker getActivityTracker() {
        // Each ProcessorFactory getter needs a matching copy line in onServiceConnected; a getter
        // with no copy would return null for the life of the connection.
        return activityTracker;
    }
}
