/*
 * Orders place events by ascending time. Both arguments must be BasePlaceEvent instances with
 * non-null times, or the cast or compareTo throws.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.BasePlaceEvent;

import java.util.Comparator;

public final class PlaceEventTimeComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        BasePlaceEvent e1 = (BasePlaceEvent) o1;
        BasePlaceEvent e2 = (BasePlaceEvent) o2;

        return e1.getTime().compareTo(e2.getTime());
    }
}
