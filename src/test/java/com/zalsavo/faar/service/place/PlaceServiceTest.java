package com.zalsavo.faar.service.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalsavo.faar.protocol.GeoFenceCircle;
import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaceServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    static class Result<T> implements ServiceCallback<T> {
        T value;
        Integer errorCode;

        @Override
        public void success(T response) {
            value = response;
        }

        @Override
        public void failure(int code, String message) {
            errorCode = code;
        }
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void privatePlacesAreCreatedUpdatedListedAndRemoved() {
        DefaultPlaceService service = new DefaultPlaceService(new PlaceCache(context), null);
        final List<List<PrivatePlace>> heard = new ArrayList<List<PrivatePlace>>();
        service.addListener(new PlaceListener() {
            @Override
            public void onPlacesChanged(List<PrivatePlace> places) {
                heard.add(places);
            }
        });
        PrivatePlace home = new PrivatePlace();
        home.setName("Home");
        GeoFenceCircle circle = new GeoFenceCircle();
        circle.setLocation(location(52.5, 13.4));
        circle.setRadius(150);
        home.setGeoFenceCircle(circle);
        Result<PrivatePlace> created = new Result<PrivatePlace>();

        service.addPlace(home, created);
        Long id = created.value.getId();
        assertNotNull(id);
        PrivatePlace stored = new PlaceCache(context).get(id);
        assertEquals(150, stored.getGeoFenceCircle().getRadius());
        assertEquals(13.4, stored.getGeoFenceCircle().getLocation().getLongitude(), 0);

        stored.setName("Work");
        service.updatePlace(stored, null);
        assertEquals("Work", service.findPlace(id).getName());
        assertEquals(1, service.listPlaces().size());

        service.removePlace(id, null);
        assertTrue(service.listPlaces().isEmpty());
        assertEquals(3, heard.size());
        assertTrue(heard.get(2).isEmpty());
    }
}
