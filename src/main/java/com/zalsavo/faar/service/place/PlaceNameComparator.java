/*
 * Orders places by ascending String order of their names and places null names after all named
 * places.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;

import java.util.Comparator;

public final class PlaceNameComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        PrivatePlace p1 = (PrivatePlace) o1;
        PrivatePlace p2 = (PrivatePlace) o2;

        int result;

        // For example, names "b", null and "a" sort to "a", "b", null, and two null names compare
        // as equal.
        if(p1.getName() == null && p2.getName() == null) {
            result = 0;
        } else if(p1.getName() == null) {
            result = 1;
        } else if(p2.getName() == null) {
            result = -1;
        } else {
            result = p1.getName().compareTo(p2.getName());
        }

        return result;
    }
}
