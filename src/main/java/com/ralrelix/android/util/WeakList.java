package com.ralrelix.android.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that uses weak references internally. All items added to this list may be garbage collected at any time.
 */
public class WeakList<T> implements Iterable<T> {

	/**
	 * Cleared references are pruned only while iterating, through WeakListIterator.
	 */
	private List<WeakReference<T>> items = new CopyOnWriteArrayList<WeakReference<T>>();

	protected final synchronized void add(T item) {
		// Null items are skipped because a cleared reference could not be told apart from them.
		if (item != null) {
			items.add(new WeakReference<T>(item));
		}
	}

	@Override
	public synchronized Iterator<T> iterator() {
		return new WeakListIterator<T>(items);
	}
}
