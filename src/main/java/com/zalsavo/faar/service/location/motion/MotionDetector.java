package com.zalsavo.faar.service.location.motion;

/**
 * Tells whether the device is moving.
 */
public interface MotionDetector {
    /**
     * Polled when needed. The shown code attaches no threshold or unit to moving.
     */
    boolean isMoving();
}
