/*
 * Fans content events and permission changes out to every registered receiver. Content events pass
 * only while the session reports a subscription. Permission changes always go out, carrying a
 * snapshot of the subscription state and of whether two plugins' privacy controls are enabled.
 * setProcessors must supply a plugin registry before permission changes are sent, because the
 * plugin lookups read it.
 */
package com.dorrizo.usercontext.internal.core.content.privateapi;

import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.util.ListenerRegistry;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

public class UserContextContentEventNotifierImpl extends ListenerRegistry<InternalContentConnectorReceiver> implements UserContextContentEventListener {

	private UserApplicationProcessor session;
	private PluginRegistry pluginManager;

	public UserContextContentEventNotifierImpl(UserApplicationProcessor session) {
		this.session = session;
		// Registers itself with the session so the session's content events reach notifyContent;
		// the session passed here must not be null.
		this.session.setContentEventListener(this);
	}
	
	@Override
	public void notifyContent(ContentEvent contentEvent) {
		if (isSessionActive()) {
			for (InternalContentConnectorReceiver receiver : this) {
				receiver.notifyContent(contentEvent);
			}
		}
	}
	
	@Override
	public void notifyPermissionChanged() {	
		final Plugin geofencePlugin;
		final Plugin interestsPlugin;
		// Each plugin flag is false when the registry has no such plugin. For example, with no
		// geofence plugin and an enabled interests plugin on an active session, the snapshot is
		// (true, false, true).
		final ContextConnectorPermissions permissions = new ContextConnectorPermissions(isSessionActive(), (geofencePlugin = getGeofencePlugin()) != null ? geofencePlugin.getPrivacyControl().isEnabled() : false, (interestsPlugin = getInterestsPlugin()) != null ? interestsPlugin.getPrivacyControl().isEnabled() : false);
		for (final InternalContentConnectorReceiver receiver : this) {
			receiver.notifyPermissionChanged(permissions);
		}
	}
	
	@Override
	public synchronized void addListener(final InternalContentConnectorReceiver listener) {
		super.addListener(listener);
	}

	public void setProcessors(UserApplicationProcessor session, PluginRegistry pluginManager) {
		this.session = session;
		// A null registry keeps the previous one, while a null session is stored as given and
		// makes isSessionActive return false.
		if (pluginManager != null) {
			this.pluginManager = pluginManager;
		}
	}
	
	private boolean isSessionActive() {
		if (session != null && session.isSubscribed()) {
			return true;
		}
		return false;
	}
	
	protected Plugin getGeofencePlugin() {
		return pluginManager.getPlugin("com.dorrizo.usercontext.plugin.GeofencePlugin");
	}
	
	protected Plugin getInterestsPlugin() {
		return pluginManager.getPlugin("com.dorrizo.usercontext.plugin.InterestsPlugin");
	}
}
