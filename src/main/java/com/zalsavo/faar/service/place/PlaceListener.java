/*
 * Receives the whole current place list after a place change.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;

import java.util.List;

public interface PlaceListener {
    public void onPlacesChanged(List<PrivatePlace> places);
}
