package com.zalsavo.faar.service.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zalsavo.faar.protocol.GeoFenceCircle;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceLogger;
import com.zalsavo.faar.service.device.DeviceSensors;
import com.zalsavo.faar.service.location.listener.PlaceEventLocationListener;
import com.zalsavo.faar.service.location.sensors.SensorReader;
import com.zalsavo.faar.service.place.DefaultPlaceService;
import com.zalsavo.faar.service.place.PlaceCache;
import com.zalsavo.faar.service.place.event.PlaceEventServiceApi;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.placedata.visit.event.PlaceEventSource;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;
import com.dorrizo.usercontext.privateapi.places.GeofenceDebugProcessorImpl;
import com.dorrizo.usercontext.protocol.PlaceEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationBuilderTest {

    private static final long T0 = 1700000000000L;

    private final List<Object> recorded = new ArrayList<Object>();
    private final List<OrganizationPlace> organizationPlaces = new ArrayList<OrganizationPlace>();
    private LocationBuilder hub;
    private LocationMonitor monitor;
    private DefaultPlaceService places;
    private PrivatePlace home;

    @SuppressWarnings("unchecked")
    private <T> T stub(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("recordPlaceEvent")) {
                recorded.add(args[0]);
            }
            return method.getName().equals("getPlaces") ? organizationPlaces : method.getReturnType() == List.class ? Collections.emptyList() : null;
        });
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        places = new DefaultPlaceService(new PlaceCache(context), new ServiceLogger());
        hub = new LocationBuilder(context, new UserContextProperties(context), stub(UserManager.class),
                stub(PlaceEventServiceApi.class), stub(PlaceEventSource.class), places, stub(PlaceStore.class),
                new DeviceSensors(new SensorReader(context)), new PlaceMonitorFilters(new PlaceMapper()));
        monitor = hub.createLocationManager(context, hub);
        hub.getListenerRegistry().addListener(new PlaceEventLocationListener(stub(PlaceEventServiceApi.class), stub(PlaceEventSource.class)));

        home = new PrivatePlace();
        home.setName("home");
        home.setGeoFenceCircle(circle(40.0));
        places.addPlace(home, stub(ServiceCallback.class));
    }

    private static GeoFenceCircle circle(double lat) {
        GeoFenceCircle circle = new GeoFenceCircle();
        circle.setLocation(new com.zalsavo.faar.protocol.Location());
        circle.getLocation().setLatitude(lat);
        circle.getLocation().setLongitude(-75.0);
        circle.setRadius(100);
        return circle;
    }

    private PlaceEntry entry(int i) {
        return (PlaceEntry) recorded.get(i);
    }

    private void fix(double lat, float accuracy, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(-75.0);
        location.setAccuracy(accuracy);
        location.setTime(time);
        location.setElapsedRealtimeNanos((time - T0 + 1) * 1000000L);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(LocationManager.PASSIVE_PROVIDER, location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fixInsideThenOutsideGivesOneAtThenLeftWithDwellTime() {
        monitor.start();
        fix(40.0003, 20, T0);
        fix(40.0002, 20, T0 + 60000);
        assertEquals(1, recorded.size());
        assertEquals(PlaceEventType.AT, entry(0).getEventType());
        assertEquals("home", entry(0).getPlace().getName());

        fix(40.02, 20, T0 + 600000);
        assertEquals(2, recorded.size());
        assertEquals(PlaceEventType.LEFT, entry(1).getEventType());
        assertEquals(600000L, entry(1).getTime() - entry(0).getTime());
    }

    @Test
    public void poorAccuracyDoesNotFlipState() {
        monitor.start();
        fix(40.0, 300, T0);
        assertEquals(0, recorded.size());
        fix(40.0, 20, T0 + 1000);
        fix(40.02, 300, T0 + 2000);
        assertEquals(1, recorded.size());
    }

    @Test
    public void nothingIsReportedWhileMonitoringIsStopped() {
        monitor.start();
        monitor.stop();
        fix(40.0, 20, T0);
        assertEquals(0, recorded.size());
    }

    @Test
    public void organizationPlaceEventGoesToTheEventSource() {
        OrganizationPlace shop = new OrganizationPlace();
        shop.setId(7L);
        shop.setGeoFenceCircle(circle(41.0));
        organizationPlaces.add(shop);
        monitor.start();
        fix(41.0, 20, T0);
        assertEquals(1, recorded.size());
        OrganizationPlaceEvent event = (OrganizationPlaceEvent) recorded.get(0);
        assertEquals(Long.valueOf(7), event.getPlaceId());
        assertEquals("AT", event.getType());
    }

    @Test
    public void simulatedEventReplacesDetectedOnes() {
        GeofenceDebugProcessorImpl debug = new GeofenceDebugProcessorImpl(hub.getDebugGeofences(), hub.getDebugGeofenceEvents(), places,
                stub(PlaceStore.class));
        monitor.start();
        debug.placeEventSimulationOn();
        fix(40.0, 20, T0);
        assertEquals(0, recorded.size());

        PlaceEvent left = new PlaceEvent();
        left.setEventType("LEFT");
        left.setPlaceType(PlaceEvent.PLACE_TYPE_PERSONAL);
        left.setPlaceId(home.getId());
        debug.generatePlaceEvent(left, 1234);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaceEventType.LEFT, entry(0).getEventType());
        assertEquals(Long.valueOf(1234000), entry(0).getTime());
    }
}
