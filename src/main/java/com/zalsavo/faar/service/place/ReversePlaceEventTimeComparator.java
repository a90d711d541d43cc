/*
 * Orders place events by descending time, newest first, by swapping the operands. Arguments must
 * be BasePlaceEvent instances with non-null times.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.BasePlaceEvent;

import java.util.Comparator;

public final class ReversePlaceEventTimeComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        BasePlaceEvent e1 = (BasePlaceEvent) o1;
        BasePlaceEvent e2 = (BasePlaceEvent) o2;

        return e2.getTime().compareTo(e1.getTime());
    }
}
