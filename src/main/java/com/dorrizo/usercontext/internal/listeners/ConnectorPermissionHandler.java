/*
 * Re-posts connector permission changes through an Android Handler, so the wrapped listener runs
 * on the Looper thread of whoever created this handler.
 */
package com.dorrizo.usercontext.internal.listeners;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;

/**
 * Used to send connector permission events
 */
final class ConnectorPermissionHandler extends Handler implements ConnectorPermissionChangeListener {

	private final ConnectorPermissionChangeListener listener;

	public ConnectorPermissionHandler(ConnectorPermissionChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void permissionChanged(Boolean permission) {
		// message.what stays 0 and handleMessage does not check it, so every message reaching this
		// handler is treated as a Boolean.
		Message message = Message.obtain();
		message.obj = permission;
		this.sendMessage(message);
	}

	@Override
	public final void handleMessage(final Message message) {
		// Unboxing throws NullPointerException if permissionChanged was given null.
		boolean result = (Boolean) message.obj;
		listener.permissionChanged(result);
	}
}
