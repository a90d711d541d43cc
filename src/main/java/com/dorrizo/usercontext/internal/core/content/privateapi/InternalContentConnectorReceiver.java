/*
 * Combines the content notifier and permission notifier contracts into one receiver type, so one
 * registered object can take both content events and permission snapshots from the session-side
 * notifier.
 */
package com.dorrizo.usercontext.internal.core.content.privateapi;

import com.dorrizo.usercontext.ContextContentNotifier;
import com.dorrizo.usercontext.privateapi.ContextPermissionNotifier;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

public interface InternalContentConnectorReceiver extends ContextContentNotifier, ContextPermissionNotifier {

	void notifyContent(ContentEvent contentEvent);

	void notifyPermissionChanged(ContextConnectorPermissions permissions);

}
