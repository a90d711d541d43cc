package com.zalsavo.faar.service.content;

import java.util.Comparator;

/**
 * Raw Comparator; both arguments must be ContentRecord or compare throws ClassCastException.
 */
public final class EventTimeComparator implements Comparator {
	/**
	 * Orders records by event time, ascending; records without an event time come first.
	 */
	@Override
	public final int compare(Object o1, Object o2) {

		ContentRecord ce1 = (ContentRecord) o1;
		ContentRecord ce2 = (ContentRecord) o2;

		if (ce1.getEventTime() == null && ce2.getEventTime() == null) {
			return 0;
		}
		if (ce1.getEventTime() == null) {
			return -1;
		}
		if (ce2.getEventTime() == null) {
			return 1;
		}

		return ce1.getEventTime().compareTo(ce2.getEventTime());

	}
}
