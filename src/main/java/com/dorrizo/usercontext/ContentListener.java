package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.ContentEvent;

/**
 * Notified when content is delivered.
 */
public interface ContentListener {

    /**
     * Called once for each content event delivered.
     */
    void contentEvent(ContentEvent event);
}
