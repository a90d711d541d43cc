/*
 * Assembles a content connector receiver from a new content notifier and a new permission
 * notifier. Each call yields a separate receiver with its own pair of notifiers, and the private
 * constructor leaves the static method as the only entry point.
 */
package com.dorrizo.usercontext.privateapi;

import com.dorrizo.usercontext.internal.listeners.ContentNotifier;
import com.dorrizo.usercontext.internal.listeners.PermissionNotifier;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.internal.ContentConnectorReceiverImpl;

public class ContextConnectorNotifierFactory {

    private ContextConnectorNotifierFactory() {}

    public static InternalContentConnectorReceiver buildContentConnectorNotifier() {
        return new ContentConnectorReceiverImpl(
                new ContentNotifier(),
                new PermissionNotifier());
    }
}
