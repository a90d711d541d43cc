/*
 * Turns fixes into place transitions and runs them through the observers. processFix passes every
 * fix to the processor. For fixes accurate to 100 metres or better, it compares each place's
 * geofence with the cache of places the device is inside. Entering stores the key with the fix
 * time and adds AT; leaving moves the entry into history and adds LEFT. checkEvents prunes cache
 * keys whose places are no longer returned by the processor. Both methods end in handle, which
 * notifies every observer provider and then offers the shared event list down the chain until one
 * observer returns true.
 */
package com.zalsavo.faar.service.location.processor;

import android.location.Location;

import com.zalsavo.faar.protocol.GeoFenceCircle;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.PlaceObserver;
import com.zalsavo.faar.service.location.cache.PlaceCache;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns fixes into AT and LEFT events for the monitored places' circles and polygons, then runs
 * the events through the chain of place observers.
 */
public final class PlaceDetector {

    /** A fix less accurate than this (metres) leaves every place's state as it is. */
    static final float MAX_ACCURACY = 100;

    /**
     * Only elements that implement PlaceObserver take part in handle, in list order; any other
     * element is skipped.
     */
    private final List<?> providers;
    private final LocationProcessor processor;
    private final LocationJob job;
    /**
     * Keys of the places the device is inside, each mapped to the time of the fix that entered it.
     */
    private final PlaceCache cache;
    /**
     * Receives a cache entry when its place is left.
     */
    private final PlaceCache history;

    public PlaceDetector(List<?> providers, LocationProcessor processor, LocationJob job, PlaceCache cache, PlaceCache history) {
        this.providers = providers;
        this.processor = processor;
        this.job = job;
        this.cache = cache;
        this.history = history;
    }

    /**
     * Place loading is handed to the job as a runnable rather than done directly here.
     */
    public void start() {
        job.start(new Runnable() {
            @Override
            public void run() {
                processor.loadPlaces();
            }
        });
    }

    public void processFix(List<PlaceEvent2> events, LocationFix fix) {
        // The processor hears every fix, including coarse ones that change no place state.
        processor.notifyFix(fix);
        // A fix at 150 m skips the loop but still reaches handle, so observers see any events the
        // caller already put in the list.
        if (fix.getAccuracy() <= MAX_ACCURACY) {
            for (Place place : processor.getPlaces()) {
                String key = PlaceCache.keyOf(place);
                boolean inside = contains(place, fix);
                // Only transitions add events. A fix inside a place that is already cached, or
                // outside one that is not, adds nothing, so repeated fixes at one place give a
                // single AT.
                if (inside && !cache.contains(key)) {
                    cache.put(key, fix.getTime());
                    events.add(new PlaceEvent2(place, PlaceEventType.AT, fix.getTime()));
                } else if (!inside && cache.contains(key)) {
                    // The value removed from the cache is stored under the same key in history.
                    history.put(key, cache.remove(key));
                    events.add(new PlaceEvent2(place, PlaceEventType.LEFT, fix.getTime()));
                }
            }
        }
        // Runs even when no event was added.
        handle(events);
    }

    /**
     * Forgets places that are no longer monitored and lets the observers add due events.
     */
    public void checkEvents(List<PlaceEvent2> events) {
        Set<String> monitored = new HashSet<String>();
        for (Place place : processor.getPlaces()) {
            monitored.add(PlaceCache.keyOf(place));
        }
        // Dropped places are forgotten silently, with no LEFT event and no history entry.
        for (String key : cache.keys()) {
            if (!monitored.contains(key)) {
                cache.remove(key);
            }
        }
        handle(events);
    }

    private void handle(List<PlaceEvent2> events) {
        boolean entered = false;
        boolean exited = false;
        // Flags cover the whole batch, so observers get at most one enter and one exit notice per
        // call.
        for (PlaceEvent2 event : events) {
            entered |= event.getEventType() == PlaceEventType.AT;
            exited |= event.getEventType() == PlaceEventType.LEFT;
        }
        // First pass: every observer is notified, and none can stop the others from being
        // notified.
        for (Object provider : providers) {
            if (provider instanceof PlaceObserver) {
                if (entered) {
                    ((PlaceObserver) provider).onPlaceEntered(cache);
                }
                if (exited) {
                    ((PlaceObserver) provider).onPlaceExited(cache);
                }
            }
        }
        // Second pass: observers may edit the list in turn, and the first that returns true hides
        // the batch from the rest.
        for (Object provider : providers) {
            if (provider instanceof PlaceObserver && ((PlaceObserver) provider).handleEvents(cache, events)) {
                break;
            }
        }
    }

    /**
     * A circle with a centre takes precedence, and any polygon is then ignored. With radius 50 and
     * a distance of 49.9 m, the fix is inside.
     */
    static boolean contains(Place place, LocationFix fix) {
        GeoFenceCircle circle = place.getGeoFenceCircle();
        if (circle != null && circle.getLocation() != null) {
            float[] distance = new float[1];
            Location.distanceBetween(circle.getLocation().getLatitude(), circle.getLocation().getLongitude(),
                    fix.getLatitude(), fix.getLongitude(), distance);
            // Metres compared with the radius; a point exactly on the edge counts as inside.
            return distance[0] <= circle.getRadius();
        }
        // A place with neither usable shape never contains a fix.
        if (place.getGeoFencePolygon() == null) {
            return false;
        }
        // Ray casting: a point is inside when a ray from it crosses the edges an odd number of times.
        List<com.zalsavo.faar.protocol.Location> points = place.getGeoFencePolygon().getLocations();
        boolean inside = false;
        // j trails i and starts at the last vertex, so the closing edge from last to first is
        // tested too. An empty polygon skips the loop and returns false.
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            double yi = points.get(i).getLatitude(), xi = points.get(i).getLongitude();
            double yj = points.get(j).getLatitude(), xj = points.get(j).getLongitude();
            // An edge counts only if it straddles the fix's latitude, which also keeps yj - yi
            // from being zero. The right side is the longitude where the edge meets that latitude.
            // For the square 0..1 and the fix (0.5, 0.5), only the edge at longitude 1 lies east
            // of the fix, giving one flip, so the fix is inside.
            if ((yi > fix.getLatitude()) != (yj > fix.getLatitude())
                    && fix.getLongitude() < (xj - xi) * (fix.getLatitude() - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
