/*
 * A PushEventContent whose type is always TIME, whatever type the push event itself carries.
 */
package com.zalsavo.faar.protocol.content;

import com.zalsavo.faar.protocol.UserContextEventType;

/**
 * Content of a time-triggered push.
 */
public class TimeEventContent extends PushEventContent {

    @Override
    public String getType() {
        return UserContextEventType.TIME.name();
    }
}
