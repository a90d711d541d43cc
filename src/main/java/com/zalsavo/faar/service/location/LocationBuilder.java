/*
 * Builds and wires the location stack in its constructor, passing one shared EventQueue and one
 * FixEventHub to many of the components it creates. Sensors, caches and sinks are created first. A
 * provider list is then handed to a PlaceDetector, which a PlaceEventDispatcher wraps together
 * with the shared listener registry. The LocationEngine is built from that dispatcher, so
 * components the detector already holds receive the engine afterwards through setters.
 * createLocationManager must run before the dispatcher handles any events, because it installs the
 * monitor the dispatcher updates after each pass; start and stop only toggle battery monitoring.
 */
package com.zalsavo.faar.service.location;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.ralrelix.android.util.EventQueue;
import com.fenrirel.job.queue.JobQueue;
import com.zalsavo.faar.service.LocationCache;
import com.zalsavo.faar.service.WakeLocker;
import com.zalsavo.faar.service.device.DeviceSensors;
import com.zalsavo.faar.service.location.airplane.AirplaneModeBroadcastReceiver;
import com.zalsavo.faar.service.location.battery.BatteryJobReceiver;
import com.zalsavo.faar.service.location.cache.PlaceCache;
import com.zalsavo.faar.service.location.cache.PlaceHistory;
import com.zalsavo.faar.service.location.events.EventReceiver;
import com.zalsavo.faar.service.location.events.LocationUpdateRequestor;
import com.zalsavo.faar.service.location.events.PlaceEventConnector;
import com.zalsavo.faar.service.location.events.PlaceRequestStarter;
import com.zalsavo.faar.service.location.fix.FixAdapter;
import com.zalsavo.faar.service.location.fix.FixBuffer;
import com.zalsavo.faar.service.location.fix.FixEventHub;
import com.zalsavo.faar.service.location.fix.FixLogger;
import com.zalsavo.faar.service.location.index.PlaceIndex;
import com.zalsavo.faar.service.location.listener.PlaceEventListeners;
import com.zalsavo.faar.service.location.processor.LocationJob;
import com.zalsavo.faar.service.location.processor.LocationProcessor;
import com.zalsavo.faar.service.location.processor.LocationRequestor;
import com.zalsavo.faar.service.location.processor.PlaceDetector;
import com.zalsavo.faar.service.location.processor.PlaceEventFactory;
import com.zalsavo.faar.service.location.processor.PlaceEventsHandler;
import com.zalsavo.faar.service.location.processor.PlaceManager;
import com.zalsavo.faar.service.location.processor.PlaceRegistry;
import com.zalsavo.faar.service.location.processor.PlaceTracker;
import com.zalsavo.faar.service.location.processor.WifiScanSink;
import com.zalsavo.faar.service.location.queue.JobQueueObserver;
import com.zalsavo.faar.service.location.sensors.CurrentLocation;
import com.zalsavo.faar.service.location.sensors.FixSensor;
import com.zalsavo.faar.service.location.sensors.LocationSensor;
import com.zalsavo.faar.service.location.sensors.WifiMonitor;
import com.zalsavo.faar.service.location.sensors.impl.BatterySensorImpl;
import com.zalsavo.faar.service.location.sensors.impl.FixManager;
import com.zalsavo.faar.service.location.sensors.impl.FixSource;
import com.zalsavo.faar.service.location.sensors.impl.HotspotCache;
import com.zalsavo.faar.service.location.sensors.impl.LocationCallbackHelper;
import com.zalsavo.faar.service.location.sensors.impl.LocationSensorImpl;
import com.zalsavo.faar.service.location.sensors.impl.PassiveFixSensor;
import com.zalsavo.faar.service.location.sensors.impl.SystemLocationProvider;
import com.zalsavo.faar.service.location.sensors.impl.WifiScanner;
import com.zalsavo.faar.service.location.simulation.PlaceEventSimulator;
import com.zalsavo.faar.service.location.state.LocationState;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;
import com.zalsavo.faar.service.place.CompositeOrganizationPlaceListener;
import com.zalsavo.faar.service.place.CompositePlaceListener;
import com.zalsavo.faar.service.place.PlaceListener;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.event.PlaceEventServiceApi;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.placedata.visit.event.PlaceEventSource;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.internal.events.sink.EventSink;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * Getters return the objects built in the constructor, so callers share the same instances the
 * wiring uses.
 */
public final class LocationBuilder {
    
    private final FixEventHub eventHub;
    private LocationSensor locationSensor;
    private final FixBuffer fixBuffer;
    private final WifiManager wifiManager;
    private final Context context;
    private final PlaceTracker placeTracker;
    private final WifiMonitor wifiMonitor;
    private final PlaceEventDispatcher placeEventDispatcher;
    private final PlaceCache placeCache;
    /**
     * Declared as PlaceCache but holding a PlaceHistory, which is therefore a PlaceCache subtype;
     * the detector receives it beside placeCache.
     */
    private final PlaceCache placeHistory;
    private final FixSensor fixSensor;
    private PlaceIndex placeIndex;
    private final LocationEngine locationEngine;
    private final BatterySensorImpl batterySensor;
    @SuppressWarnings("ucd")
    private PlaceListener placeListener;
    @SuppressWarnings("ucd")
    private OrganizationPlaceListener organizationPlaceListener;
    private final WifiScanner wifiScanner;
    private final EventQueue eventQueue;
    private CurrentLocation currentLocation;
    private PlaceRegistry placeRegistry;
    private LocationProcessor locationProcessor;
    /**
     * The simulator is placed first in the provider list given to the detector and is also
     * returned by getDebugGeofences, so callers reach the same instance the detector holds.
     */
    private final PlaceEventSimulator simulator = new PlaceEventSimulator();
    /**
     * This registry is set as the dispatcher's listener, so every PlaceEvent2 the dispatcher
     * produces is passed to it; getListenerRegistry exposes the same object.
     */
    private final PlaceEventListeners listeners = new PlaceEventListeners();
    private final LocationState locationState;
    
    /**
     * Constructs a Location object which initialize all preliminary activities
     * like the location scanner, hotspot scanner .etc that's necessary for the
     * location SDK to function
     * 
     * @param context
     */
    public LocationBuilder(Context context, UserContextProperties properties, UserManager userManager, PlaceEventServiceApi placeEventService, PlaceEventSource eventSource,
            PlaceServiceBase placeService, PlaceStore store, DeviceSensors deviceSensors, PlaceMonitorFilters filters) {
        this.context = context;
        // One WifiManager is shared by the scanner and monitor built below, and later by
        // createLocationManager.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        context.getSystemService(Context.LOCATION_SERVICE);
        eventQueue = new EventQueue();
        eventHub = new FixEventHub();

        FixLogger locationFixLogger = new FixLogger(eventHub);
        FixAdapter locationFixAdapter = new FixAdapter(eventHub);
        // The logger and the adapter both receive the same eventHub. The buffer built from them is
        // then handed to the location sensor, the events handler and the processor.
        this.fixBuffer = new FixBuffer(locationFixLogger, locationFixAdapter);
        // This SystemLocationProvider is separate from the one given to FixSource below. The
        // passive sensor is also passed to the engine and to each LocationMonitor.
        fixSensor = new PassiveFixSensor(new SystemLocationProvider(context));
        batterySensor = new BatterySensorImpl(context);
        wifiScanner = new WifiScanner(wifiManager);
        wifiMonitor = new WifiMonitor(wifiManager);

        placeCache = new PlaceCache(properties, this.context);
        placeHistory = new PlaceHistory();
        // The tracker reads the placeCache created just above; the same cache later reaches
        // FixSource, the detector and the engine.
        placeTracker = new PlaceTracker(wifiMonitor, properties, placeCache);

        LocationCache locationCache = new LocationCache(this.context, eventQueue);
        JobQueue eventSinkJobQueue = new JobQueue(eventQueue);
        HotspotCache hotspotCache = new HotspotCache(eventQueue);
        EventSink eventSink = new EventSink(eventQueue, eventHub);
        // hotspotCache collects three listeners in this order: eventSink, placeEventSink and
        // locationSensor. The two sinks are built with identical arguments but stay distinct
        // objects: eventSink goes only to FixSource, while placeEventSink goes to the receiver,
        // the fix listeners, the request starter and the connector.
        hotspotCache.addListener(eventSink);
        EventSink placeEventSink = new EventSink(eventQueue, eventHub);
        hotspotCache.addListener(placeEventSink);
        EventReceiver eventReceiver = new EventReceiver(eventQueue, placeEventSink, eventHub);
        locationSensor = new LocationSensorImpl(eventQueue, fixBuffer, eventReceiver, placeEventService, eventSource, placeService, store, filters);
        hotspotCache.addListener(locationSensor);

        // Prepare eventual call to current location sensor
        WifiScanSink wifiScanSink = new WifiScanSink(wifiScanner);
        // This is a raw list, so the compiler does not check the element type. FixSource receives
        // it as given, holding only the wifi scan sink.
        List wifiEventSinks = new ArrayList();
        wifiEventSinks.add(wifiScanSink);
        LocationSinkHandler locationSinkHandler = new LocationSinkHandler(this.context);
        PlaceEventsHandler placeEvents = new PlaceEventsHandler(fixBuffer, placeTracker);

        FixSource fixSource = new FixSource(new SystemLocationProvider(this.context), eventHub, placeTracker, eventQueue, wifiEventSinks,
                eventSinkJobQueue, eventSink, placeCache);
        // FixManager and LocationState wrap the same FixSource, so both share one source of fixes.
        currentLocation = new FixManager(fixSource);
        locationState = new LocationState(fixSource);
        currentLocation.addFixListener(placeEventSink);
        locationProcessor = new LocationProcessor(placeEvents, currentLocation, locationSinkHandler, eventQueue, fixBuffer, placeService, store, filters);
        // The processor is registered with the user manager here, in addition to its places as a
        // provider and as a direct argument of the detector.
        userManager.addListener(locationProcessor);
        placeIndex = new PlaceIndex();

        // Create the location provider and hook everything up
        PlaceEventFactory placeEventFactory = new PlaceEventFactory(batterySensor, locationProcessor);
        LocationRequestor locationRequestor = new LocationRequestor(wifiScanner, hotspotCache, new LocationCallbackHelper((byte) 0),
                eventHub, locationSensor, eventQueue);
        // currentLocation receives fix listeners in three steps: placeEventSink above, this
        // requestor here, and locationSensor once all other wiring is done at the end.
        currentLocation.addFixListener(locationRequestor);
        LocationUpdateRequestor locationUpdateRequestor = new LocationUpdateRequestor(locationSensor);
        PlaceRequestStarter placeRequestStarter = new PlaceRequestStarter(placeEventSink, locationProcessor);

        PlaceManager placeManager = new PlaceManager(locationProcessor);
        placeRegistry = new PlaceRegistry();
        BatteryJobReceiver batteryJobReceiver = new BatteryJobReceiver(eventQueue, batterySensor);
        JobQueueObserver jobQueueObserver = new JobQueueObserver(eventSinkJobQueue);
        PlaceEventConnector placeEventConnector = new PlaceEventConnector(placeEventSink);
        // Raw list of providers handed to the PlaceDetector in this insertion order, with
        // simulator first and locationProcessor last; locationProcessor is also passed to the
        // detector on its own.
        List providers = new ArrayList();

        providers.add(simulator);
        providers.add(placeIndex);
        providers.add(placeRegistry);
        providers.add(placeManager);
        providers.add(placeRequestStarter);
        providers.add(jobQueueObserver);
        providers.add(batteryJobReceiver);
        providers.add(placeEventFactory);
        providers.add(placeEventConnector);
        providers.add(locationUpdateRequestor);
        providers.add(locationRequestor);
        providers.add(locationProcessor);

        LocationJob job = new LocationJob(eventQueue);
        // The detector receives the providers, the processor, a LocationJob on the shared queue
        // and both caches. The dispatcher then wraps it and hands its events to the listener
        // registry.
        PlaceDetector detector = new PlaceDetector(providers, locationProcessor, job, placeCache, placeHistory);
        placeEventDispatcher = new PlaceEventDispatcher(detector);
        placeEventDispatcher.setListener(listeners);

        // Create the location engine that feeds the place event dispatcher
        locationEngine = new LocationEngine(placeEventDispatcher, fixSensor, deviceSensors, this.context, locationCache, eventQueue, placeCache);
        // The wake locker is tied to the engine with SensorType.LOCATION and registered against
        // the builder's context during construction.
        WakeLocker wakeLocker = new WakeLocker(locationEngine, SensorType.LOCATION);
        wakeLocker.register(this.context);
        
        // The engine cannot be passed to these constructors, because it needs the dispatcher,
        // which needs the detector, which needs these same objects as providers. Setting it here
        // closes that cycle; until these calls run, those components have no engine.
        placeManager.setLocationEngine(locationEngine);
        locationUpdateRequestor.setLocationEngine(locationEngine);
        placeEventFactory.setLocationEngine(locationEngine);
        batteryJobReceiver.setLocationEngine(locationEngine);
        jobQueueObserver.setLocationEngine(locationEngine);
        placeEventConnector.setLocationEngine(locationEngine);
        placeIndex.setLocationEngine(locationEngine);
        
        // Two composite listeners each combine locationProcessor and placeManager. One is
        // registered with placeService and the other with store, and both are kept in fields.
        placeListener = new CompositePlaceListener(locationProcessor, placeManager);
        placeService.addListener(placeListener);
        organizationPlaceListener = new CompositeOrganizationPlaceListener(locationProcessor, placeManager);
        store.addListener(organizationPlaceListener);
        
        // locationSensor is added as a fix listener last, once all the wiring above is in place.
        currentLocation.addFixListener(locationSensor);
    }
    
    /**
     * Builds a LocationMonitor, registers an AirplaneModeBroadcastReceiver for it on the given
     * context, and installs it as the dispatcher's event callback. flushEvents and processFix call
     * update on that callback whether or not events were found, so this method must run before the
     * dispatcher handles events. Each call registers another receiver and replaces the callback,
     * so only the latest monitor gets updates.
     */
    public LocationMonitor createLocationManager(Context context, LocationBuilder builder) {
	    context.getSystemService(Context.LOCATION_SERVICE);
        
	    new WifiMonitor(wifiManager);
	    
	    // The engine comes from the builder argument, while the fix sensor comes from this
	    // instance.
	    LocationMonitor monitor = new LocationMonitor(context, builder.locationEngine, fixSensor);
	    // The filter string is the platform's airplane-mode-changed broadcast action.
	    context.registerReceiver(new AirplaneModeBroadcastReceiver(monitor),
	            new IntentFilter("android.intent.action.AIRPLANE_MODE"));
	    placeEventDispatcher.setEventCallback(monitor);
	    
	    return monitor;
    }
    
    /**
     * Returns the FixManager built in the constructor. The field is not final, so the check turns
     * a null field into an IllegalStateException instead of returning null.
     */
    public CurrentLocation getSensorController() {
    	if (currentLocation != null) {
    		return currentLocation;
    	}
    	throw new IllegalStateException("Current Location must be initialized when LocationBuilder is created");
    }
    
    public PlaceEventListeners getListenerRegistry() {
    	return listeners;
    }
    
    public PlaceEventSimulator getDebugGeofences() {
    	return simulator;
    }
    
    public LocationState getLocationState() {
    	return locationState;
    }
    
    public PlaceCache getPlaceCache() {
    	return placeCache;
    }
    
    public PlaceIndex getPlaceIndex() {
    	return placeIndex;
    }
    
    /**
     * Returns the LocationEngine, the same instance given to the wake locker and to the setters in
     * the constructor.
     */
    public LocationEngine getDebugGeofenceEvents() {
    	return locationEngine;
    }
    
    public PlaceEventDispatcher getPlaceEventDispatcher() {
    	return placeEventDispatcher;
    }
    
    /**
     * Only the battery sensor is started here. The wake locker and the airplane-mode receiver are
     * registered by the constructor and by createLocationManager.
     */
    public void start() {
    	batterySensor.startMonitoring();
    }
    
    /**
     * Stops only battery monitoring; receivers registered by the constructor and by
     * createLocationManager stay registered.
     */
    public void stop() {
    	batterySensor.stopMonitoring();
    }
    
}
