package com.zalsavo.faar.service;

import com.fenrirel.source.VisitSourceWrapper;
import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.service.sync.beacon.events.BeaconMonitor;
import com.zalsavo.faar.service.sync.beacon.events.PlaceEventSource;
import com.zalsavo.faar.service.sync.PlaceStore;
import com.zalsavo.faar.service.content.ContentApi;
import com.zalsavo.faar.service.device.DeviceMonitor;
import com.zalsavo.faar.service.session.SessionManager;
import com.zalsavo.faar.service.session.SessionTracker;
import com.zalsavo.faar.service.settings.SettingsStore;
import com.zalsavo.faar.service.location.LocationTracker;
import com.zalsavo.faar.service.location.geofence.GeofenceStore;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.event.PlaceEventServiceApi;
import com.zalsavo.faar.service.profile.ProfileData;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.internal.core.PermissionChangeDispatcher;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceNotifierImpl;
import com.dorrizo.usercontext.privateapi.BackwardCompatibleProcessorFactory;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;

/**
 * Central lookup for the service's processors, stores and notifiers. Getter names don't follow
 * their return types, so look up an object by the type it returns.
 */
public interface ProcessorFactory extends BackwardCompatibleProcessorFactory {

    LocationTracker getLocationManager();

    VisitSourceWrapper getSettings();

    GeofenceProcessor getGeofenceProcessor();

    PlaceEventServiceApi getAccessControl();

    UserContextProperties getProperties();

    /**
     * Redeclared from BackwardCompatibleProcessorFactory with the Impl type, so callers of this
     * interface get the concrete place event notifier without casting.
     */
    @Override
    UserContextPlaceEventNotifierImpl getPlaceEventNotifier();

    /**
     * Redeclared the same way, so callers get the concrete place notifier without casting.
     */
    @Override
    UserContextPlaceNotifierImpl getPlaceNotifier();

    ContentApi getContentManager();

    InterestsProcessor getInterestsProcessor();

    PlaceStore getSyncManager();

    PlaceEventSource getNetworkClient();

    UserManager getUser();

    UserApplicationProcessor getUserStore();

    PlaceMonitorFilters getPlaceProcessor();

    EventLogProcessor getEventLogProcessor();

    CorePermissionProcessor getPermissionProcessor();

    ProfileData getProfileManager();

    PluginRegistry getPluginRegistry();

    GeofenceStore getLocationSettings();

    PlaceServiceBase getGroupManager();

    DeviceMonitor getDiagnostics();

    SettingsStore getStorage();

    SessionTracker getRegistry();

    SessionManager getSubscriptions();

    UserContextInterestChangeNotifierImpl getInterestChangeNotifier();

    PermissionChangeDispatcher getCoreProcessor();

    BeaconMonitor getDeliveryQueue();
}
