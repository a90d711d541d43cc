/*
 * Starts interval location updates from named providers into an acceptor, and stops them.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import java.util.List;

public interface FixRequester {
    void requestUpdates(long interval, FixAcceptor acceptor, List<String> locationProviders);
    void stopUpdates();
}
