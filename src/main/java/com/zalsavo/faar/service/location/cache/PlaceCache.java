/*
 * Keeps a map of place keys to arrival times in memory and mirrors each put and remove into a
 * private preferences file, which the public constructor reads back. The protected constructor has
 * no file, so a subclass built with it keeps its entries in memory only. All map access is
 * synchronized, and keys() returns a copy that callers may iterate freely.
 */
package com.zalsavo.faar.service.location.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.util.UserContextProperties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The places the device is at, each with the time it arrived. Kept in a preferences file, so a
 * restarted service neither repeats an AT nor loses a LEFT.
 */
public class PlaceCache {

    private final SharedPreferences prefs;
    private final Map<String, Long> places = new HashMap<String, Long>();

    public PlaceCache(UserContextProperties properties, Context context) {
        prefs = context.getSharedPreferences("com.zalsavo.faar.location.PlaceCache", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Every stored value must be a Long; the file holds only what put writes with putLong.
            places.put(entry.getKey(), (Long) entry.getValue());
        }
    }

    protected PlaceCache() {
        prefs = null;
    }

    public static String keyOf(Place place) {
        // The prefix keeps an organization place and a private place with the same id apart; for
        // example, id 7 gives o7 or p7.
        return (place instanceof OrganizationPlace ? "o" : "p") + place.getId();
    }

    public final synchronized boolean contains(String key) {
        return places.containsKey(key);
    }

    public final synchronized void put(String key, long time) {
        places.put(key, time);
        if (prefs != null) {
            prefs.edit().putLong(key, time).apply();
        }
    }

    public final synchronized Long remove(String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
        return places.remove(key);
    }

    public final synchronized Set<String> keys() {
        return new HashSet<String>(places.keySet());
    }
}
