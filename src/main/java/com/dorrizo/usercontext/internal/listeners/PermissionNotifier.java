/*
 * Holds PermissionChangeListener registrations through the inherited Notifier, pairing each
 * listener with a PermissionChangeHandler, and pushes a new ContextConnectorPermissions value to
 * every entry returned by getListeners.
 */
package com.dorrizo.usercontext.internal.listeners;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.PermissionChangeListener;
import com.dorrizo.usercontext.privateapi.util.Notifier;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Notifies permission change listeners of events
 */
public class PermissionNotifier extends Notifier<PermissionChangeListener> {
	@SuppressWarnings("NonConstantLogger")
	private static PublicLogger logger = PublicLoggerFactory.getLogger(PermissionNotifier.class);

	@Override
	public final synchronized void addListener(PermissionChangeListener listener) {
		// Creating the handler here ties delivery to the Looper of the registering thread, so
		// addListener must be called from a thread that has one.
		this.addListener(listener, new PermissionChangeHandler(listener));
	}

	/**
	 * Method for notifying permission changes.
	 *
	 * @param permission
	 *            the new permission state
	 */
	public final void notifyPermissionChanged(ContextConnectorPermissions permission) {
		// A listener that throws is logged and skipped, so the loop still reaches every later
		// listener with the same permission object.
		for (PermissionChangeListener listener : this.getListeners()) {
			try {
				listener.permissionChanged(permission);
			}
			catch (Exception e) {
				logger.error("Listener failed", e);
			}
		}
	}

}
