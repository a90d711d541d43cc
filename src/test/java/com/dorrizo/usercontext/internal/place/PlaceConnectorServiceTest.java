/*
 * Tests the place connector running inside the main service, against a local server that serves
 * two organization places: Shop at latitude 41 and Cafe at 42. setUp starts the server, sets the
 * properties including custom opt-in, starts the service, enables the core connector with no
 * Activity, and turns background monitoring on. start() destroys and recreates the service, which
 * the tests use as a process restart. Location fixes are injected as passive-provider locations
 * through the location manager shadow. The listeners append place names, deleted ids and place
 * events to the shared heard list, which events() polls. circlePlace and fix are package-visible
 * for ClientOnlyModeTest.
 */
package com.dorrizo.usercontext.internal.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.location.LocationManager;
import android.os.Looper;

import com.dorrizo.usercontext.ContextPlaceMonitoringFilter;
import com.dorrizo.usercontext.internal.ContextCoreConnectorImpl;
import com.dorrizo.usercontext.internal.place.privateapi.InternalPlaceConnector;
import com.dorrizo.usercontext.internal.place.privateapi.InternalPlaceConnectorFactory;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventListener;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceListener;
import com.dorrizo.usercontext.plugin.GeofencePlugin;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.GeoFencePolygon;
import com.dorrizo.usercontext.protocol.Location;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;
import com.dorrizo.usercontext.privateapi.places.GeofenceDebugProcessor;
import com.dorrizo.usercontext.service.GimbalService;
import com.dorrizo.usercontext.service.ServiceHost;
import com.dorrizo.usercontext.service.ServiceHost.Result;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.qualcomm.denali.contextEngineService.VUInferenceEngine;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class PlaceConnectorServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because listeners may add from service threads; events() still locks it while
     * iterating, since a synchronized list does not lock iteration by itself.
     */
    private final List<Object> heard = Collections.synchronizedList(new ArrayList<Object>());
    private BackEndServer server;
    private ServiceContainer container;
    private InternalPlaceConnector places;
    private ServiceController<GimbalService> service;

    @Before
    public void setUp() throws Exception {
        server = new BackEndServer(0, Collections.singletonMap("key-1", 7L)).start();
        server.places.addAll(Arrays.asList(organizationPlace(1L, "Shop", 41.0), organizationPlace(2L, "Cafe", 42.0)));
        System.setProperty("usercontext.baseServiceUrl", server.getBaseUrl());
        System.setProperty("usercontext.apiKey", "key-1");
        System.setProperty("usercontext.customOptIn", "true");
        start();
        Result<Void> enabled = new Result<Void>();
        // custom opt-in shows no dialog
        new ContextCoreConnectorImpl(app).enable(null, enabled);
        enabled.await();
        // no Activity of the app is started unless a test starts one
        places.monitorPlacesInBackground();
    }

    // the notifiers and filters hold their listeners weakly, as an app's fields would keep them
    private final UserContextPlaceListener placeListener = new UserContextPlaceListener() {
        @Override
        public void notifyPlaceChanged(PrivatePlace place) {
            heard.add(place.getName());
        }

        @Override
        public void notifyPlaceDeleted(Long id) {
            // Deleted places arrive as their Long id, so a test can look for home.getId() in
            // heard.
            heard.add(id);
        }
    };
    private final UserContextPlaceEventListener eventListener = new UserContextPlaceEventListener() {
        @Override
        public void notifyPlaceEvent(PlaceEvent event) {
            heard.add(event);
        }
    };
    /**
     * Excludes any place named "Shop" from monitoring.
     */
    private final ContextPlaceMonitoringFilter noShops = new ContextPlaceMonitoringFilter() {
        @Override
        public boolean shouldMonitor(Place place) {
            return !"Shop".equals(place.getPlaceName());
        }
    };

    /**
     * Destroys the previous service first so only one runs at a time, then refreshes container and
     * places from the new service.
     */
    private void start() throws Exception {
        if (service != null) {
            service.destroy();
        }
        service = ServiceHost.startMainService(app);
        container = ServiceContainer.getInstance(app);
        places = InternalPlaceConnectorFactory.getInstance(app, placeListener, eventListener);
    }

    @After
    public void tearDown() {
        System.clearProperty("usercontext.baseServiceUrl");
        System.clearProperty("usercontext.apiKey");
        System.clearProperty("usercontext.customOptIn");
        server.stop();
    }

    /**
     * Builds a server-side organization place whose circle is centred at the given latitude and
     * longitude -75.0 with radius 100.
     */
    private static OrganizationPlace organizationPlace(Long id, String name, double latitude) {
        OrganizationPlace place = new OrganizationPlace();
        place.setId(id);
        place.setName(name);
        com.zalsavo.faar.protocol.GeoFenceCircle circle = new com.zalsavo.faar.protocol.GeoFenceCircle();
        circle.setLocation(new com.zalsavo.faar.protocol.Location());
        circle.getLocation().setLatitude(latitude);
        circle.getLocation().setLongitude(-75.0);
        circle.setRadius(100);
        place.setGeoFenceCircle(circle);
        return place;
    }

    /**
     * Builds an app-side circle place at the given latitude and longitude -75.0, radius 100, with
     * empty attributes.
     */
    static Place circlePlace(String name, double latitude) {
        GeoFenceCircle circle = new GeoFenceCircle();
        circle.setLatitude(latitude);
        circle.setLongitude(-75.0);
        circle.setRadius(100);
        Place place = new Place();
        place.setPlaceName(name);
        place.setPlaceAttributes(new PlaceAttributes());
        place.setGeoFence(circle);
        return place;
    }

    /**
     * Corner 0 is at (45.0, -75.0), corner 1 is 0.01 further north and corner 2 0.01 further east.
     * Any later corners repeat corner 0, so 3 gives a triangle, 4 that triangle with corner 0
     * repeated, and 2 only a line.
     */
    private static Place polygonPlace(int points) {
        List<Location> corners = new ArrayList<Location>();
        for (int i = 0; i < points; i++) {
            Location corner = new Location();
            corner.setLatitude(45.0 + (i == 1 ? 0.01 : 0));
            corner.setLongitude(-75.0 + (i == 2 ? 0.01 : 0));
            corners.add(corner);
        }
        GeoFencePolygon polygon = new GeoFencePolygon();
        polygon.setLocations(corners);
        Place place = new Place();
        place.setPlaceName("Park");
        place.setPlaceAttributes(new PlaceAttributes());
        place.setGeoFence(polygon);
        return place;
    }

    private Place create(Place place) throws InterruptedException {
        Result<Place> created = new Result<Place>();
        places.createPlace(place, created);
        return created.await();
    }

    private List<Place> list() throws InterruptedException {
        Result<List<Place>> listed = new Result<List<Place>>();
        places.allPlaces(listed);
        return listed.await();
    }

    /**
     * Keeps longitude at -75.0, the same as every place built here.
     */
    static void fix(double latitude, float accuracy, long time) {
        fix(latitude, -75.0, accuracy, time);
    }

    /**
     * Elapsed realtime is set to the same time in nanoseconds: 1,000 ms becomes 1,000,000,000 ns.
     * The main looper is idled so listeners on it run before this returns.
     */
    private static void fix(double latitude, double longitude, float accuracy, long time) {
        android.location.Location location = new android.location.Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1000000L);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(LocationManager.PASSIVE_PROVIDER, location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The place events heard, once there are at least the given number (waits up to 10 s). */
    private List<PlaceEvent> events(int count) throws InterruptedException {
        List<PlaceEvent> events = new ArrayList<PlaceEvent>();
        // The first pass runs with no sleep, then up to 99 more run 100 ms apart while fewer than
        // count events are present. A count of 0 stops after the first pass, giving a snapshot of
        // the events so far.
        for (int i = 0; i == 0 || i < 100 && events.size() < count; i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            shadowOf(Looper.getMainLooper()).idle();
            events.clear();
            // The list is rebuilt from heard on each pass, in arrival order, under the list's
            // lock.
            synchronized (heard) {
                for (Object heardThing : heard) {
                    if (heardThing instanceof PlaceEvent) {
                        events.add((PlaceEvent) heardThing);
                    }
                }
            }
        }
        return events;
    }

    @Test
    public void privatePlacesAreCreatedUpdatedListedDeletedAndBadOnesRefused() throws Exception {
        // Both a circle and a three-corner polygon get ids, and both are listed.
        Place home = create(circlePlace("Home", 40.0));
        assertNotNull(home.getId());
        assertNotNull(create(polygonPlace(3)).getId());
        assertEquals(2, list().size());

        home.setPlaceName("Work");
        Result<Place> updated = new Result<Place>();
        places.updatePlace(home, updated);
        assertEquals("Work", updated.await().getPlaceName());
        Result<Void> deleted = new Result<Void>();
        places.deletePlace(home.getId(), deleted);
        deleted.await();
        List<Place> left = list();
        assertEquals(1, left.size());
        assertEquals("Park", left.get(0).getPlaceName());
        // Names arrive from change notifications for creates and the rename, and the id arrives
        // from the delete notification.
        assertTrue(heard.containsAll(Arrays.asList("Home", "Park", "Work", home.getId())));

        Result<Place> refused = new Result<Place>();
        places.createPlace(polygonPlace(2), refused);
        // the service's own code reaches the app through ErrorCodeMapper, which knows only server codes
        assertEquals(ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR.getErrorCode(), refused.awaitFailure());
        refused = new Result<Place>();
        places.updatePlace(circlePlace("Nowhere", 1), refused);
        assertEquals(ContextConnectorError.INVALID_PLACE_ID.getErrorCode(), refused.awaitFailure());
        // Turning the geofence plugin's privacy control off makes the next creation fail with
        // NO_LOCATION_PERMISSION.
        container.getPluginRegistry().getPlugin(GeofencePlugin.class.getName()).getPrivacyControl().setEnabled(false);
        refused = new Result<Place>();
        places.createPlace(circlePlace("Home", 40.0), refused);
        assertEquals(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(), refused.awaitFailure());
        // The refused creations added nothing: the service still holds only the "Park" place.
        assertEquals(1, container.getPlaceService().listPlaces().size());
    }

    @Test
    public void aPlaceOfAnotherOrganizationIsNeitherUpdatedNorRemoved() throws Exception {
        Place home = create(circlePlace("Home", 40.0));
        // The stored place is moved to another organization id through the place service directly,
        // bypassing the connector.
        PrivatePlace stored = container.getPlaceService().findPlace(home.getId());
        stored.setOrganizationId(8L);
        container.getPlaceService().updatePlace(stored, null);
        home.setPlaceName("Work");
        Result<Place> updated = new Result<Place>();
        places.updatePlace(home, updated);
        assertEquals(ContextConnectorError.INVALID_PLACE_ID.getErrorCode(), updated.awaitFailure());
        Result<Void> deleted = new Result<Void>();
        places.deletePlace(home.getId(), deleted);
        assertEquals(ContextConnectorError.INVALID_PLACE_ID.getErrorCode(), deleted.awaitFailure());
        // Neither the refused update nor the refused delete changed the stored place.
        assertEquals("Home", container.getPlaceService().findPlace(home.getId()).getName());
    }

    @Test
    public void aPolygonPlaceIsUpdatedWithANewNameAndFence() throws Exception {
        // A four-corner polygon is replaced under the same id by a three-corner one, and the
        // listing shows the new name and three corners.
        Place park = create(polygonPlace(4));
        Place garden = polygonPlace(3);
        garden.setId(park.getId());
        garden.setPlaceName("Garden");
        Result<Place> updated = new Result<Place>();
        places.updatePlace(garden, updated);
        updated.await();
        Place listed = list().get(0);
        assertEquals("Garden", listed.getPlaceName());
        assertEquals(3, ((GeoFencePolygon) listed.getGeoFence()).getLocations().size());
    }

    @Test
    public void organizationPlacesAreListedFilteredAndSwitchesOutliveARestart() throws Exception {
        places.startMonitoringPlaces();
        places.monitorPlacesInBackground();
        long t = System.currentTimeMillis();
        // the first fix fetches the organization places
        fix(30.0, 20, t);
        List<Place> organization = null;
        // Organization places are polled up to 100 times, 100 ms apart, until both have arrived.
        for (int i = 0; i < 100 && (organization == null || organization.size() < 2); i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            Result<List<Place>> fetched = new Result<List<Place>>();
            places.allOrganizationPlaces(fetched);
            organization = fetched.await();
        }
        assertEquals(2, organization.size());
        assertTrue(Arrays.asList("Shop", "Cafe").contains(organization.get(0).getPlaceName()));

        // The filter is added before the fixes at the Cafe, so the Shop is already excluded when
        // fixes reach it.
        places.addPlaceMonitorFilter(noShops);
        // the places reach the location processor from the fetching thread
        for (int i = 0; i < 50 && events(0).isEmpty(); i++) {
            // The fixes sit at the Cafe centre, one second apart, starting a minute after t.
            fix(42.0, 20, t + 60000 + i * 1000);
        }
        // The AT event for the Cafe (id 2) reaches both the listener and the service's event
        // source.
        assertEquals(Long.valueOf(2), events(1).get(0).getPlaceId());
        assertEquals(Long.valueOf(2), container.getPlaceEventSource().getEvents().get(0).getPlaceId());
        assertEquals("AT", container.getPlaceEventSource().getEvents().get(0).getType());
        // leaving the cafe for the shop, which the filter excludes
        fix(41.0, 20, t + 120000);
        assertEquals(2, events(2).size());
        assertEquals("LEFT", events(2).get(1).getEventType());

        // heard is cleared so only events from after the restart are counted.
        heard.clear();
        start();
        // Both monitoring switches were kept across the restart.
        assertTrue(places.isMonitoringPlaces());
        assertTrue(places.isMonitoringPlacesInBackground());
        // After the restart, a fix at the Shop centre still produces at least one event.
        fix(41.0, 20, t + 180000);
        assertFalse(events(1).isEmpty());
        // Both switches are turned off and the service restarted; reading them back as off shows
        // that the off state persists too.
        places.stopMonitoringPlaces();
        places.dontMonitorPlacesInBackground();
        start();
        assertFalse(places.isMonitoringPlaces());
        assertFalse(places.isMonitoringPlacesInBackground());
    }

    @Test
    public void fixesInAndOutOfAPrivatePlaceGiveAtThenLeftWithDwellTimeWhileMonitoring() throws Exception {
        Long home = create(circlePlace("Home", 40.0)).getId();
        places.startMonitoringPlaces();
        long t = System.currentTimeMillis();
        // Sends fixes about 33 m north of the centre, one second apart, until the AT event
        // arrives.
        for (int i = 0; i < 50 && events(0).isEmpty(); i++) {
            fix(40.0003, 20, t + i * 1000);
        }
        fix(40.0002, 20, t + 60000);
        // A fix 0.02 degrees (about 2.2 km) away but with 300 accuracy leaves the event count at
        // one, so no LEFT event comes from it.
        fix(40.02, 300, t + 90000);
        assertEquals(1, events(0).size());
        assertEquals("AT", events(1).get(0).getEventType());
        assertEquals(home, events(1).get(0).getPlaceId());
        Result<List<PlaceEvent>> latest = new Result<List<PlaceEvent>>();
        places.requestLatestPlaceEvents(latest);
        assertEquals(1, latest.await().size());
        assertEquals(home, latest.await().get(0).getPlaceId());
        // An accurate fix at the same far point, ten minutes after t, produces the LEFT event.
        fix(40.02, 20, t + 600000);
        List<PlaceEvent> events = events(2);
        assertEquals(2, events.size());
        assertEquals("LEFT", events.get(1).getEventType());

        Result<String> uploaded = new Result<String>();
        // Adapts the service callback into a Result so the upload can be awaited.
        container.getEventLogProcessor().uploadLogsToServer(new com.zalsavo.faar.service.ServiceCallback<String>() {
            @Override
            public void success(String response) {
                uploaded.success(response);
            }

            @Override
            public void failure(int code, String message) {
                uploaded.failure(code, message);
            }
        });
        uploaded.await();
        // The dwell time is the LEFT fix time minus the AT event time; an AT at t + 3000 gives
        // 597000. The pattern accepts "LEFT" before or after the matching DWELL_TIME string in the
        // uploaded log.
        long dwell = t + 600000 - events.get(0).getTime();
        String log = String.valueOf(server.getAccount(container.getUserManager().getCurrentUser().getId()).data.get("events"));
        assertTrue(log, log.matches("(?s).*\"LEFT\".*\"DWELL_TIME\":\"" + dwell + "\".*|.*\"DWELL_TIME\":\"" + dwell + "\".*\"LEFT\".*"));

        // After monitoring stops, a fix at the centre adds no event and the count stays at two.
        places.stopMonitoringPlaces();
        fix(40.0, 20, t + 700000);
        assertEquals(2, events(0).size());
    }

    @Test
    public void aSimulatedEventReachesTheListeners() throws Exception {
        Long home = create(circlePlace("Home", 40.0)).getId();
        places.startMonitoringPlaces();
        GeofenceDebugProcessor debug = container.getGeofenceDebugProcessor();
        // Simulation is turned on before the fix, so the real fix at the centre yields no event.
        debug.placeEventSimulationOn();
        // simulated events replace detected ones
        fix(40.0, 20, System.currentTimeMillis());
        assertTrue(events(0).isEmpty());
        PlaceEvent at = new PlaceEvent();
        at.setEventType("AT");
        at.setPlaceType(PlaceEvent.PLACE_TYPE_PERSONAL);
        at.setPlaceId(home);
        // The simulated event's time comes back as 1234000 from the argument 1234, i.e. the value
        // multiplied by 1000.
        debug.generatePlaceEvent(at, 1234);
        assertEquals(home, events(1).get(0).getPlaceId());
        assertEquals(Long.valueOf(1234000), events(1).get(0).getTime());
    }

    @Test
    public void withoutBackgroundMonitoringFixesCountOnlyWhileAnActivityIsStarted() throws Exception {
        create(circlePlace("Home", 40.0));
        // A started Activity puts the app in the foreground while background monitoring is turned
        // off.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        places.startMonitoringPlaces();
        places.dontMonitorPlacesInBackground();
        long t = System.currentTimeMillis();
        for (int i = 0; i < 50 && events(0).isEmpty(); i++) {
            fix(40.0003, 20, t + i * 1000);
        }
        // With the Activity stopped, the far fix at t + 600000 is not counted.
        activity.pause().stop();
        fix(40.02, 20, t + 600000);
        activity.restart().resume();
        fix(40.02, 20, t + 700000);
        // the place is left with the fix that came in the foreground, not the one in the background
        assertEquals(Long.valueOf(t + 700000), events(2).get(1).getTime());
        // With background monitoring back on and the Activity stopped again, a fix inside the
        // place produces a third event, AT.
        places.monitorPlacesInBackground();
        activity.pause().stop();
        fix(40.0003, 20, t + 800000);
        assertEquals("AT", events(3).get(2).getEventType());
    }

    @Test
    public void theEnginesInferredPlacesComeBackAsPrivatePointsOfInterest() throws Exception {
        places.startMonitoringPlaces();
        // The fixes start a day in the past and are 30 minutes (1,800,000 ms) apart, so the six
        // cover two and a half hours. They cluster around (47.6, -122.33) and (47.65, -122.3).
        long t = System.currentTimeMillis() - 86400000L;
        double[][] fixes = { { 47.6, -122.33 }, { 47.6001, -122.3301 }, { 47.6, -122.33 }, { 47.65, -122.3 }, { 47.65, -122.3 }, { 47.6001, -122.33 } };
        for (int i = 0; i < fixes.length; i++) {
            fix(fixes[i][0], fixes[i][1], 20, t + i * 1800000L);
        }
        // A one-element array holds the engine because the anonymous connection can only write
        // through an effectively final reference.
        final DenaliContextEngineService[] engine = new DenaliContextEngineService[1];
        app.bindService(new Intent(app, DenaliContextEngineService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                engine[0] = ((DenaliContextEngineService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Idling the main looper lets the bind complete and onServiceConnected run before the
        // engine is used.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((VUInferenceEngine) engine[0].getPlugin(VUInferenceEngine.class.getName())).Run());

        Result<List<PrivatePointOfInterest>> interests = new Result<List<PrivatePointOfInterest>>();
        places.allPrivatePointsOfInterest(interests);
        List<PrivatePointOfInterest> found = interests.await();
        // Two points of interest come back. The first centre's latitude matches the mean of the
        // four fixes near 47.6 (47.6, 47.6001, 47.6, 47.6001, giving 47.60005), and the second
        // centre's longitude matches the -122.3 cluster.
        assertEquals(2, found.size());
        assertEquals(47.60005, found.get(0).getCenter().getLatitude(), 1e-4);
        assertEquals(-122.3, found.get(1).getCenter().getLongitude(), 1e-4);
    }
}
