package com.zalsavo.faar.service.cache;

import android.os.Bundle;

import com.zalsavo.faar.protocol.PushEvent;
import com.zalsavo.faar.protocol.content.EventContent;
import com.zalsavo.faar.protocol.content.PushEventContent;

/**
 * Reads a push message's extras ("type", "contentUUID", "title", "description", "actionTag") into a
 * PushEvent, and wraps a PushEvent as the content of an organization.
 */
public final class PushEventBuilder {

    private PushEventBuilder() {
    }

    /**
     * Extras missing from the bundle become null fields; a null bundle throws
     * NullPointerException.
     */
    public static PushEvent fromBundle(Bundle data) {
        PushEvent pushEvent = new PushEvent();
        pushEvent.setType(data.getString("type"));
        pushEvent.setContentUUID(data.getString("contentUUID"));
        pushEvent.setTitle(data.getString("title"));
        pushEvent.setDescription(data.getString("description"));
        pushEvent.setActionTag(data.getString("actionTag"));
        return pushEvent;
    }

    /**
     * The content's time is set when PushEventContent is built, so it is the time of this call.
     */
    public static EventContent toContent(PushEvent pushEvent, Long organizationId) {
        PushEventContent content = new PushEventContent();
        content.setPushEvent(pushEvent);
        content.setOrganizationId(organizationId);
        return content;
    }
}
