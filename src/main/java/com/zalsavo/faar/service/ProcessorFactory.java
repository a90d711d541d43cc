/*
 * Getters through which service code obtains its shared collaborators, covering location, places
 * and visits, content, interests, users, permissions, sync, caching, plugins and device sensors.
 * The interface adds these getters to BackwardCompatibleProcessorFactory and declares nothing
 * else. How each object is built, and whether a getter returns the same instance every time, is
 * decided by the implementing class. Two of the getters override parent methods.
 */
package com.zalsavo.faar.service;

import com.dorrizo.usercontext.internal.dialog.ActivityTracker;
import com.fenrirel.source.VisitSourceWrapper;
import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.service.placedata.visit.event.InterestSync;
import com.zalsavo.faar.service.placedata.visit.event.PlaceEventSource;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.content.ContentApi;
import com.zalsavo.faar.service.sync.SyncManager;
import com.zalsavo.faar.service.remotecache.RemoteSync;
import com.zalsavo.faar.service.remotecache.CacheClient;
import com.zalsavo.faar.service.device.DeviceSensors;
import com.zalsavo.faar.service.location.LocationTracker;
import com.zalsavo.faar.service.location.state.LocationState;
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

public interface ProcessorFactory extends BackwardCompatibleProcessorFactory {

    LocationTracker getSensorMonitor();

    VisitSourceWrapper getVisitSourceWrapper();

    GeofenceProcessor getGeofenceProcessor();

    PlaceEventServiceApi getPlaceEventService();

    UserContextProperties getProperties();

    /**
     * Redeclared with the concrete implementation type, so code holding a ProcessorFactory can use
     * the implementation without a cast.
     */
    @Override
    UserContextPlaceEventNotifierImpl getPlaceEventNotifier();

    /**
     * Like the place event notifier above, this narrows the inherited getter to the implementation
     * class.
     */
    @Override
    UserContextPlaceNotifierImpl getPlaceNotifier();

    ContentApi getContentApi();

    InterestsProcessor getInterestsProcessor();

    PlaceStore getPlaceStore();

    PlaceEventSource getPlaceEventSource();

    UserManager getUserManager();

    UserApplicationProcessor getUserApplicationProcessor();

    PlaceMonitorFilters getUserContextPlaceCache();

    EventLogProcessor getEventLogProcessor();

    CorePermissionProcessor getCorePermissionProcessor();

    ProfileData getProfileData();

    PluginRegistry getPluginRegistry();

    LocationState getLocationState();

    PlaceServiceBase getPlaceService();

    SyncManager getSyncManager();

    DeviceSensors getDeviceSensors();

    CacheClient getCacheClient();

    RemoteSync getRemoteSync();

    UserContextInterestChangeNotifierImpl getInterestChangeNotifier();

    PermissionChangeDispatcher getCoreDispatcher();

    InterestSync getInterestSync();

    ActivityTracker getActivityTracker();
}
