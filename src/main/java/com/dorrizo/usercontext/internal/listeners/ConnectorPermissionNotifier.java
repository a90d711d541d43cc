/*
 * Keeps ConnectorPermissionChangeListener registrations through the inherited Notifier, pairing
 * each one with a ConnectorPermissionHandler, and broadcasts a permission value to every entry
 * returned by getListeners.
 */
package com.dorrizo.usercontext.internal.listeners;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.privateapi.util.Notifier;

/**
 * Notifies connector permission change listeners of events
 */
public class ConnectorPermissionNotifier extends Notifier<ConnectorPermissionChangeListener> {
	@SuppressWarnings("NonConstantLogger")
	private static PublicLogger logger = PublicLoggerFactory.getLogger(ConnectorPermissionNotifier.class);

	/**
	 * The handler is built here, so it binds to the Looper of the thread calling addListener; that
	 * thread must have a Looper.
	 */
	@Override
	public final synchronized void addListener(ConnectorPermissionChangeListener listener) {
		this.addListener(listener, new ConnectorPermissionHandler(listener));
	}

	/**
	 * Method for notifying that connector permissions changed.
	 *
	 * @param permission
	 *            the new connector permission state
	 */
	public final void notifyConnectorPermissionChanged(Boolean permission) {
		// Each listener is called inside its own try block, so an exception from one is logged and
		// the remaining listeners are still notified.
		for (ConnectorPermissionChangeListener listener : this.getListeners()) {
			try {
				listener.permissionChanged(permission);
			}
			catch (Exception e) {
				logger.error("Listener failed", e);
			}
		}
	}


}
