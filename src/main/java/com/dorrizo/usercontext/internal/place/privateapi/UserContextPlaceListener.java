/*
 * Receives notice when a private place changes or is deleted by uuid.
 */
package com.dorrizo.usercontext.internal.place.privateapi;

import com.zalsavo.faar.protocol.PrivatePlace;

public interface UserContextPlaceListener {

    void notifyPlaceChanged(PrivatePlace place);

    void notifyPlaceDeleted(Long uuid);
}
