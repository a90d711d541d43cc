package com.dorrizo.usercontext.internal;

import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.PermissionChangeListener;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.internal.listeners.ContentNotifier;
import com.dorrizo.usercontext.internal.listeners.PermissionNotifier;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Implementation of the receiver interface to be used for sending content and permission events to the client.
 */
public final class ContentConnectorReceiverImpl implements InternalContentConnectorReceiver {

    /**
     * Add and remove go straight to the notifiers; the notifiers wrap each listener in a Handler
     * so that events reach it through a message queue.
     */
    private final ContentNotifier contentNotifier;

    private final PermissionNotifier permissionNotifier;

    public ContentConnectorReceiverImpl(ContentNotifier contentNotifier, PermissionNotifier permissionNotifier) {
        this.contentNotifier = contentNotifier;
        this.permissionNotifier = permissionNotifier;

    }

    /**
     * Whatever rules the notifier applies to duplicate or unknown listeners also hold here,
     * because nothing is checked at this level.
     */
    @Override
	public final void addContentListener(ContentListener listener) {
        contentNotifier.addListener(listener);
    }

    @Override
	public final void removeContentListener(ContentListener listener) {
        contentNotifier.removeListener(listener);
    }

    @Override
	public final void addPermissionChangeListener(PermissionChangeListener listener) {
        permissionNotifier.addListener(listener);
    }

    @Override
	public final void removePermissionChangeListener(PermissionChangeListener listener) {
        permissionNotifier.removeListener(listener);
    }

	/**
	 * Method for notifying that new content was available.
	 *
	 * @param event
	 *            an event representing new content that was available
	 */
    @Override
	public final void notifyContent(ContentEvent event) {
        contentNotifier.notifyContent(event);
    }

	/**
	 * Method for notifying permission changes.
	 *
	 * @param permission
	 *            the new permission state
	 */
    @Override
	public final void notifyPermissionChanged(ContextConnectorPermissions permission) {
        permissionNotifier.notifyPermissionChanged(permission);
    }
}
