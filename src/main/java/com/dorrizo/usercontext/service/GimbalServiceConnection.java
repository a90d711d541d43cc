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
	private ProfileData profileProcessor;
    /**
     * Field names don't follow the getters that fill or return them; the pairing is fixed in
     * onServiceConnected and in the getters below.
     */
    private UserManager userService;
    private PlaceServiceBase contextHub;
    private PlaceEventServiceApi contextBroker;
    private UserContextProperties userProperties;
    private LocationTracker locationProcessor;
    private PlaceStore locationAdapter;
    private PlaceEventSource beaconScanner;
    private ContentApi contentProcessor;
    private DeviceSensors settingsStore;
    private SyncManager deviceMonitor;
    private VisitSourceWrapper serviceRegistry;

    private LocationState geofenceStore;
    private UserContextInterestChangeNotifierImpl interestChangeNotifier;
    private GeofenceProcessor geofenceProcessor;
    private InterestsProcessor interestsProcessor;
    private PlaceMonitorFilters placeStore;
    private UserContextPlaceEventNotifierImpl placeEventNotifier;
    private UserContextPlaceNotifierImpl placeNotifier;
    private UserContextContentEventNotifierImpl contentNotifier;
    private UserApplicationProcessor userAttributeStore;
    private EventLogProcessor eventLogProcessor;
    private PermissionChangeDispatcher coreEventHandler;
    private CorePermissionProcessor permissionProcessor;
    private PluginRegistry pluginManager;
    private CacheClient sessionTracker;
    private RemoteSync sessionManager;
    private InterestSync beaconMonitor;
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
        // The starter is told again on every connect, including reconnects made by the platform.
        this.starter = listener;
    }

	@Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The cast holds only for the in-process binder from GimbalService. Any other binder type
        // throws ClassCastException.
        final GimbalService.GimbalBinder binder = (GimbalService.GimbalBinder) service;

        // The code below tells the GimbalServiceConnection to connect to a set of processors implemented and running from the GimbalService.
        // For more information on how we use Binders and ServiceConnection, please look in the GimbalService.java class file.
        userService = binder.getUserManager();
        contextHub = binder.getPlaceService();
        contextBroker = binder.getPlaceEventService();
        userProperties = binder.getProperties();
        locationProcessor = binder.getSensorMonitor();
        profileProcessor = binder.getProfileData();
        locationAdapter = binder.getPlaceStore();
        beaconScanner = binder.getPlaceEventSource();
        contentProcessor = binder.getContentApi();
        settingsStore = binder.getDeviceSensors();
        deviceMonitor = binder.getSyncManager();
        serviceRegistry = binder.getVisitSourceWrapper();
        placeStore = binder.getUserContextPlaceCache();
        placeEventNotifier = binder.getPlaceEventNotifier();
        placeNotifier = binder.getPlaceNotifier();
        geofenceStore = binder.getLocationState();
        interestChangeNotifier = binder.getInterestChangeNotifier();
        geofenceProcessor = binder.getGeofenceProcessor();
        interestsProcessor = binder.getInterestsProcessor();
        eventLogProcessor = binder.getEventLogProcessor();
        userAttributeStore = binder.getUserApplicationProcessor();
        contentNotifier = binder.getBackwardCompatiblePermissionChangeNotifier();
        coreEventHandler = binder.getCoreDispatcher();
        permissionProcessor = binder.getCorePermissionProcessor();
        pluginManager = binder.getPluginRegistry();
        sessionTracker = binder.getCacheClient();
        sessionManager = binder.getRemoteSync();
        beaconMonitor = binder.getInterestSync();
        activityTracker = binder.getActivityTracker();

        // When we connect, hand the location tracker on to the starter
        starter.forwardLocation(this);
    }

    /**
     * The fields keep their last values after a disconnect.
     */
    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // no resources to clean up (no listeners)
    }

	// ----- ProcessorFactory implementation -----

	@Override
	public final UserManager getUserManager() {
        // Returns null until onServiceConnected has run.
        return this.userService;
    }

    @Override
    public final PlaceServiceBase getPlaceService() {
        return this.contextHub;
    }

    @Override
    public final PlaceEventServiceApi getPlaceEventService() {
        return this.contextBroker;
    }

    @Override
    public final UserContextProperties getProperties() {
        return this.userProperties;
    }

    @Override
    public final LocationTracker getSensorMonitor() {
    	return this.locationProcessor;
    }

    @Override
    public final ProfileData getProfileData() {
        return this.profileProcessor;
    }

    @Override
    public final PlaceStore getPlaceStore() {
        return this.locationAdapter;
    }

    @Override
    public final PlaceEventSource getPlaceEventSource() {
        return this.beaconScanner;
    }

    @Override
    public final ContentApi getContentApi() {
        return this.contentProcessor;
    }
    @Override
    public final VisitSourceWrapper getVisitSourceWrapper() {
        return this.serviceRegistry;
    }

    @Override
    public final GeofenceProcessor getGeofenceProcessor() {
        return geofenceProcessor;
    }

    @Override
    public final UserApplicationProcessor getUserApplicationProcessor() {
        return userAttributeStore;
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
        return coreEventHandler;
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
        return this.geofenceStore;
    }
    @Override
    public final UserContextInterestChangeNotifierImpl getInterestChangeNotifier() {
        return interestChangeNotifier;
    }

    @Override
    public final DeviceSensors getDeviceSensors() {
        return this.settingsStore;
    }

    @Override
    public final SyncManager getSyncManager() {
        return this.deviceMonitor;
    }

    @Override
    public final UserContextContentEventNotifierImpl getBackwardCompatiblePermissionChangeNotifier() {
    	return contentNotifier;
    	}
       
    @Override
    public final PlaceMonitorFilters getUserContextPlaceCache() {
        return placeStore;
    }

    @Override
    public final CacheClient getCacheClient() {
        return sessionTracker;
    }

    @Override
    public final RemoteSync getRemoteSync() {
        return sessionManager;
    }

    @Override
    public final InterestSync getInterestSync() {
        return beaconMonitor;
    }

    @Override
    public final ActivityTracker getActivityTracker() {
        return activityTracker;
    }
}
