package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.sensors.impl.FixAcceptor;

/**
 * A source of fixes that can be started, stopped, paused and resumed; accepted fixes go to its
 * listener.
 */
public interface FixSensor extends FixAcceptor {

    void setListener(FixListener listener);

    void start();

    void stop();

    void resume(long waitUntil);

    void pause();
}
