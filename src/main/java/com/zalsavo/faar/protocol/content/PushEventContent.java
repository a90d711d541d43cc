/*
 * Adds a PushEvent to EventContent: getType passes through the push event's type, and the place id
 * is always null.
 */
package com.zalsavo.faar.protocol.content;

import com.zalsavo.faar.protocol.PushEvent;

/**
 * Content that came with a push message; its time is when it was received.
 */
public class PushEventContent extends EventContent {

    private PushEvent pushEvent;
    /**
     * Set when the object is created, so unless setEventTime is called, the event time is that
     * creation time in ms.
     */
    private Long eventTime = System.currentTimeMillis();

    public PushEvent getPushEvent() {
        return pushEvent;
    }

    public void setPushEvent(PushEvent pushEvent) {
        this.pushEvent = pushEvent;
    }

    @Override
    public String getType() {
        // Returns null instead of throwing when no push event is set.
        return pushEvent == null ? null : pushEvent.getType();
    }

    @Override
    public Long getEventTime() {
        return eventTime;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    @Override
    public Long getPlaceId() {
        return null;
    }
}
