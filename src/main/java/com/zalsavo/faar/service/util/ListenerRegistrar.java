package com.zalsavo.faar.service.util;

import com.dorrizo.usercontext.privateapi.util.Listenee;

/**
 * The registration side of a ListenerRegistry: addListener and removeListener, as in Listenee.
 */
public interface ListenerRegistrar<T> extends Listenee<T> {
}
