/*
 * Callback that receives place events one at a time.
 */
package com.zalsavo.faar.service.location.processor;

import com.zalsavo.faar.service.location.PlaceEvent2;

public interface PlaceEventListener {
    void onPlaceEvent(PlaceEvent2 event);
}
