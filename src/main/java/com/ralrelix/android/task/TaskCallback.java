/*
 * Gives tasks a delay multiplier and receives their schedule change notices.
 */
package com.ralrelix.android.task;

public interface TaskCallback {

  public float getMultiplier();

  public void notifyChanged();

}
