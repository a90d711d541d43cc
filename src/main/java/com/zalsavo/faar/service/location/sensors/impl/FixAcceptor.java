/*
 * Callback that takes one location fix and returns a boolean verdict.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import com.zalsavo.faar.service.location.LocationFix;

public interface FixAcceptor {
    boolean accept(LocationFix fix);
}
