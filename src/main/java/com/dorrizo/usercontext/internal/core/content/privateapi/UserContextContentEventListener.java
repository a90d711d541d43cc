/*
 * Defines where content events and permission-change signals arrive, and how the receivers that
 * get them forwarded are registered.
 */
package com.dorrizo.usercontext.internal.core.content.privateapi;

import com.zalsavo.faar.service.util.ListenerRegistrar;
import com.dorrizo.usercontext.protocol.ContentEvent;

public interface UserContextContentEventListener extends ListenerRegistrar<InternalContentConnectorReceiver> {

	void notifyContent(ContentEvent contentEvent);
	void notifyPermissionChanged();
}
