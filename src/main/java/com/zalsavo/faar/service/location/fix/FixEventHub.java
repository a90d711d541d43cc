/*
 * Sends each fix to every registered listener in the order they were added, and forwards fix
 * requests and cancellations to one fix source. The copy-on-write list lets listeners be added
 * while a fix is being delivered.
 */
package com.zalsavo.faar.service.location.fix;

import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationService;
import com.zalsavo.faar.service.location.sensors.impl.FixSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes buffered fixes to its listeners, and fix requests to the active fix source.
 */
public final class FixEventHub implements LocationService {

    private final List<LocationService> listeners = new CopyOnWriteArrayList<LocationService>();
    private FixSource source;

    public void addListener(LocationService listener) {
        listeners.add(listener);
    }

    @Override
    public void notifyFix(LocationFix fix) {
        for (LocationService listener : listeners) {
            listener.notifyFix(fix);
        }
    }

    /**
     * Must be set before requestFix or cancelFix is called.
     */
    public void setFixSource(FixSource source) {
        this.source = source;
    }

    public void requestFix() {
        source.requestFix();
    }

    public void cancelFix() {
        source.cancelFix();
    }
}
