package com.ralrelix.android.util;

/**
 * A WeakList that manages a set of listeners. This is a helper class that makes the interface a bit more explicit.
 */
public class WeakListRegistry<T> extends WeakList<T> {

  /**
   * Like add(), this ignores null listeners.
   */
  public synchronized final void register(T listener) {
    add(listener);
  }
}
