/*
 * Callback that is handed each location fix as it arrives.
 */
package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.LocationFix;

public interface FixListener {
    void onFix(LocationFix fix);
}
