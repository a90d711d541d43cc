/*
 * Walks a snapshot of a weak-reference list, holding the next live item strongly so it cannot be
 * collected between hasNext and next, and prunes cleared references from the shared list as it
 * goes.
 */
package com.ralrelix.android.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * An iterator for WeakList objects. Cleared references are dropped from the source list while iterating.
 */
public final class WeakListIterator<TT> implements Iterator<TT> {
  private List<WeakReference<TT>> source;
  private ListIterator<WeakReference<TT>> iterator;
  private TT next;

  public WeakListIterator(List<WeakReference<TT>> source) {
    this.source = source;
    // Iterating a copy keeps later changes to the source out of this pass.
    iterator = new ArrayList<WeakReference<TT>>(source).listIterator();
    advance();
  }

  private void advance() {
    while (iterator.hasNext()) {
      WeakReference<TT> reference = iterator.next();
      next = reference.get();
      if (next != null) {
        return;
      }
      iterator.remove();
      // WeakReference uses identity equality, so this drops exactly that cleared entry.
      source.remove(reference);
    }

    next = null;
  }

  @Override
  public final boolean hasNext() {
    return next != null;
  }

  @Override
  public final TT next() {
    TT result = next;
    advance();
    return result;
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
