/*
 * Runs as the Android Service that owns the ServiceContainer and hands same-process clients a
 * Binder that doubles as a ProcessorFactory. onCreate gets the container from
 * ServiceContainer.getInstance, registers it with BackwardsCompatibleProcessorFactoryHidingPlace
 * and, in server mode, creates the content connector. onDestroy shuts the container down. onBind
 * offers the binder only once the container exists, and each binder getter forwards to the
 * container at call time. On the client side, GimbalServiceConnection casts that binder and copies
 * every getter's result into its own fields.
 */
package com.dorrizo.usercontext.service;

import com.dorrizo.usercontext.internal.dialog.ActivityTracker;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.ProcessorFactory;
import com.zalsavo.faar.service.ServiceContainer;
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
import com.dorrizo.usercontext.internal.core.ContentServiceFactory;
import com.dorrizo.usercontext.internal.core.PermissionChangeDispatcher;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventNotifierImpl;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceNotifierImpl;
import com.dorrizo.usercontext.privateapi.BackwardsCompatibleProcessorFactoryHidingPlace;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;

/**
 * The main <tt>Service</tt> of the Android Local Services.
 * Exports Client Interfaces (via <tt>Binder</tt>) to the underlying services to other components.
 * Component that calls <tt>bindService</tt> will receive <tt>GimbalBinder</tt> object.
 */
public class GimbalService extends Service {

	private static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(GimbalService.class);
	private static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(GimbalService.class);

    /**
     * One binder is created with the service and returned from every successful onBind, so all
     * bound clients share it.
     */
    private final IBinder binder = new GimbalBinder();
    /**
     * Stays null if onCreate fails before the assignment; a failure after it leaves the container
     * set.
     */
    private ServiceContainer coreService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns whatever the base class decides; the intent is not read here.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Creates the service container and, in server mode, the content connector.
     */
    @Override
    public void onCreate() {
    	// Any exception is logged and not rethrown, so the service still comes up even though
    	// coreService may be left null; it then hands clients no binder.
    	try {
    		privateLogger.debug("onCreate");
        	super.onCreate();
            // Must come before the next two steps, since both read coreService.
            coreService = ServiceContainer.getInstance(this);

    		BackwardsCompatibleProcessorFactoryHidingPlace.set(coreService);
        
            // The content connector is created only in server mode; otherwise the service runs
            // without it.
            if(coreService.getProperties().isServerMode()) {
                ContentServiceFactory.createConnector(this);
            }
    	} catch (Exception e) {
    		publicLogger.error("FAILED to onCreate()", e);
    	}
    	
    }

    @Override
    public void onDestroy() {
        privateLogger.debug("onDestroy");
        // Shuts the container down, if onCreate built it, before the platform's teardown in super.
        if (coreService != null) {
            // Also runs when onCreate set coreService but a later step threw, so a partly
            // completed start is still shut down.
            coreService.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Returns the service binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // A null return means the service offers no binding, so clients never get a binder whose
        // getters would dereference a null container.
        return coreService != null ? binder : null;
    }

    /**
     * Binder handed to clients in the same process. Each getter reads the container when it is
     * called rather than keeping a copy. GimbalServiceConnection fills its ProcessorFactory from
     * these getters one by one.
     */
    public final class GimbalBinder extends Binder implements ProcessorFactory {

        /**
         * Always GimbalService.this, held in a field.
         */
        private GimbalService owner;

        public GimbalBinder() {
            super();
            owner = GimbalService.this;
        }

        @Override
        public final UserManager getUserManager() {
            // Reads coreService on every call.
            return owner.coreService.getUserManager();
        }

        @Override
        public final PlaceServiceBase getPlaceService() {
            // coreService is non-null here because onBind hands out this binder only after
            // onCreate set it. onDestroy does not clear the field, though, so a call after
            // shutdown still reaches the shut-down container.
            return owner.coreService.getPlaceService();
        }

        @Override
        public final PlaceEventServiceApi getPlaceEventService() {
            return owner.coreService.getPlaceEventService();
        }

        @Override
        public final UserContextProperties getProperties() {
            return owner.coreService.getProperties();
        }

        @Override
        public final LocationTracker getSensorMonitor() {
        	// GimbalServiceConnection copies this result, and ServiceStarter.forwardLocation then
        	// passes it to its location source.
        	return owner.coreService.getSensorMonitor();
        }

        @Override
        public final ProfileData getProfileData() {
            return owner.coreService.getProfileData();
        }

        @Override
        public final PlaceStore getPlaceStore() {
            return owner.coreService.getPlaceStore();
        }

        @Override
        public final PlaceEventSource getPlaceEventSource() {
            return owner.coreService.getPlaceEventSource();
        }

        @Override
        public final ContentApi getContentApi() {
            return owner.coreService.getContentApi();
        }

        @Override
        public final InterestsProcessor getInterestsProcessor() {
            return owner.coreService.getInterestsProcessor();
        }

        @Override
        public final GeofenceProcessor getGeofenceProcessor() {
            return owner.coreService.getGeofenceProcessor();
        }

        @Override
        public final UserApplicationProcessor getUserApplicationProcessor() {
            return owner.coreService.getUserApplicationProcessor();
        }

        @Override
        public final EventLogProcessor getEventLogProcessor() {
            return owner.coreService.getEventLogProcessor();
        }

        @Override
        public final VisitSourceWrapper getVisitSourceWrapper() {
            return owner.coreService.getVisitSourceWrapper();
        }

        @Override
        public final PermissionChangeDispatcher getCoreDispatcher() {
            return owner.coreService.getCoreDispatcher();
        }

        @Override
        public final UserContextPlaceEventNotifierImpl getPlaceEventNotifier() {
            return owner.coreService.getPlaceEventNotifier();
        }

        @Override
        public final UserContextPlaceNotifierImpl getPlaceNotifier() {
            return owner.coreService.getPlaceNotifier();
        }

        @Override
        public final CorePermissionProcessor getCorePermissionProcessor() {
            return owner.coreService.getCorePermissionProcessor();
        }

        @Override
        public final PluginRegistry getPluginRegistry() {
            return owner.coreService.getPluginRegistry();
        }

        @Override
        public final LocationState getLocationState() {
            return owner.coreService.getLocationState();
        }

        @Override
        public final UserContextInterestChangeNotifierImpl getInterestChangeNotifier() {
            return owner.coreService.getInterestChangeNotifier();
        }

        @Override
        public final DeviceSensors getDeviceSensors() {
            return owner.coreService.getDeviceSensors();
        }

        @Override
        public final SyncManager getSyncManager() {
            return owner.coreService.getSyncManager();
        }

        @Override
        public final UserContextContentEventNotifierImpl getBackwardCompatiblePermissionChangeNotifier() {
        	// GimbalServiceConnection keeps this result in its contentNotifier field.
        	return owner.coreService.getBackwardCompatiblePermissionChangeNotifier();
        }
      
        @Override
        public final PlaceMonitorFilters getUserContextPlaceCache() {
            // GimbalServiceConnection keeps this result in its placeMonitorFilters field.
            return owner.coreService.getUserContextPlaceCache();
        }

        @Override
        public final CacheClient getCacheClient() {
            return owner.coreService.getCacheClient();
        }

        @Override
        public final RemoteSync getRemoteSync() {
            return owner.coreService.getRemoteSync();
        }

        @Override
        public final InterestSync getInterestSync() {
            return owner.coreService.getInterestSync();
        }

        @Override
        public final ActivityTracker getActivityTracker() {
            // Because the class is concrete, every method ProcessorFactory declares needs a
            // forwarding getter here, plus a field and a copy step in GimbalServiceConnection.
            return owner.coreService.getActivityTracker();
        }
    }
}
