package com.dorrizo.usercontext.service;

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
import com.zalsavo.faar.service.store.PlaceStore;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.event.PlaceEventServiceApi;
import com.zalsavo.faar.service.store.beacon.monitor.PlaceEventSource;
import com.zalsavo.faar.service.store.beacon.monitor.BeaconMonitor;
import com.zalsavo.faar.service.content.ContentApi;
import com.zalsavo.faar.service.device.DeviceMonitor;
import com.zalsavo.faar.service.session.SessionTracker;
import com.zalsavo.faar.service.session.SessionManager;
import com.zalsavo.faar.service.settings.SettingsStore;
import com.zalsavo.faar.service.location.LocationTracker;
import com.zalsavo.faar.service.location.geofence.GeofenceStore;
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
     * One binder per service instance, so every bind receives the same object.
     */
    private final IBinder binder = new GimbalBinder();
    private ServiceContainer coreService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Creates the service container and, in server mode, the content connector.
     */
    @Override
    public void onCreate() {
    	// Any exception is logged and not rethrown, so the service still comes up even though
    	// coreService may be left null.
    	try {
    		privateLogger.debug("onCreate");
        	super.onCreate();
            // The container must exist before the next steps, which pass it on and read its
            // properties.
            coreService = ServiceContainer.getInstance(this);

    		BackwardsCompatibleProcessorFactoryHidingPlace.set(coreService);
        
            // The content connector is created only in server mode.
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
        // Shuts the container down before the platform's own teardown in super.
        coreService.shutdown();
        super.onDestroy();
    }

    /**
     * Returns the service binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Binder handed to clients in the same process. Each getter reads the container when it is
     * called rather than keeping a copy. The getter names do not match the types they return;
     * GimbalServiceConnection fills its ProcessorFactory from these getters one by one, so the
     * pairing must stay the same on both sides.
     */
    public final class GimbalBinder extends Binder implements ProcessorFactory {

        private GimbalService owner;

        public GimbalBinder() {
            super();
            // Keeps the enclosing service so the getters reach its current container.
            owner = GimbalService.this;
        }

        @Override
        public final UserManager getUser() {
            // Reads coreService on every call. If onCreate failed before setting it, it is null
            // here.
            return owner.coreService.getUser();
        }

        @Override
        public final PlaceServiceBase getGroupManager() {
            return owner.coreService.getGroupManager();
        }

        @Override
        public final PlaceEventServiceApi getAccessControl() {
            return owner.coreService.getAccessControl();
        }

        @Override
        public final UserContextProperties getProperties() {
            return owner.coreService.getProperties();
        }

        @Override
        public final LocationTracker getLocationManager() {
        	return owner.coreService.getLocationManager();
        }

        @Override
        public final ProfileData getProfileManager() {
            return owner.coreService.getProfileManager();
        }

        @Override
        public final PlaceStore getSyncManager() {
            return owner.coreService.getSyncManager();
        }

        @Override
        public final PlaceEventSource getNetworkClient() {
            return owner.coreService.getNetworkClient();
        }

        @Override
        public final ContentApi getContentManager() {
            return owner.coreService.getContentManager();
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
        public final UserApplicationProcessor getUserStore() {
            return owner.coreService.getUserStore();
        }

        @Override
        public final EventLogProcessor getEventLogProcessor() {
            return owner.coreService.getEventLogProcessor();
        }

        @Override
        public final VisitSourceWrapper getSettings() {
            return owner.coreService.getSettings();
        }

        @Override
        public final PermissionChangeDispatcher getCoreProcessor() {
            return owner.coreService.getCoreProcessor();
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
        public final CorePermissionProcessor getPermissionProcessor() {
            return owner.coreService.getPermissionProcessor();
        }

        @Override
        public final PluginRegistry getPluginRegistry() {
            return owner.coreService.getPluginRegistry();
        }

        @Override
        public final GeofenceStore getLocationSettings() {
            return owner.coreService.getLocationSettings();
        }

        @Override
        public final UserContextInterestChangeNotifierImpl getInterestChangeNotifier() {
            return owner.coreService.getInterestChangeNotifier();
        }

        @Override
        public final SettingsStore getStorage() {
            return owner.coreService.getStorage();
        }

        @Override
        public final DeviceMonitor getDiagnostics() {
            return owner.coreService.getDiagnostics();
        }

        @Override
        public final UserContextContentEventNotifierImpl getBackwardCompatiblePermissionChangeNotifier() {
        	return owner.coreService.getBackwardCompatiblePermissionChangeNotifier();
        }
      
        @Override
        public final PlaceMonitorFilters getPlaceProcessor() {
            return owner.coreService.getPlaceProcessor();
        }

        @Override
        public final SessionTracker getRegistry() {
            return owner.coreService.getRegistry();
        }

        @Override
        public final SessionManager getSubscriptions() {
            return owner.coreService.getSubscriptions();
        }

        @Override
        public final BeaconMonitor getDeliveryQueue() {
            return owner.coreService.getDeliveryQueue();
        }
    }
}
