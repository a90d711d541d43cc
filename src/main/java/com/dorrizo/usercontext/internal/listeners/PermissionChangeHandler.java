/*
 * Forwards ContextConnectorPermissions changes to the wrapped listener by posting them as Handler
 * messages, so the listener runs on the Looper thread that created this handler.
 */
package com.dorrizo.usercontext.internal.listeners;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.PermissionChangeListener;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

final class PermissionChangeHandler extends Handler implements PermissionChangeListener {
	private final PermissionChangeListener listener;

	public PermissionChangeHandler(final PermissionChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void permissionChanged(ContextConnectorPermissions newPermission) {
		Message message = Message.obtain();
		// handleMessage forwards only messages tagged 1 and silently drops any other message sent
		// to this handler.
		message.what = 1;
		message.obj = newPermission;
		this.sendMessage(message);
	}

	@Override
	public final void handleMessage(final Message message) {
		if (message.what == 1) {
			ContextConnectorPermissions permission = (ContextConnectorPermissions) message.obj;
			listener.permissionChanged(permission);
		}
	}

}
