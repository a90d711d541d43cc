package com.dorrizo.usercontext.internal.core;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ConnectorPermissionChangeNotifier;
import com.dorrizo.usercontext.internal.listeners.ConnectorPermissionNotifier;

/**
 * Class that maintains an internal listener list that listens for
 * permission change events on the manager client-side. In the event we get a hit,
 * we notify an inner listener list. Once the inner listener list is notified,
 * the {@link ConnectorPermissionChangeListener}s are notifed of the
 * permission change.
 */
public final class ConnectorPermissionRegistry
        implements ConnectorPermissionChangeNotifier {
    /**
     * Compared against the permission name in PermissionListenerList; only an exact match gets
     * dispatched here.
     */
    private final String name;
    /**
     * One notifier holds all listeners, and add, remove and dispatch all delegate to it.
     */
    private final ConnectorPermissionNotifier listeners;

    /**
     * unconventional usage of the observer pattern, using
     * the notifier as the source of events and allowing listeners
     * to register for particular permissions.
     *  @param inName the only name registered
     *
     */
    public ConnectorPermissionRegistry(
            final String inName,
            final ConnectorPermissionNotifier inListeners) {
        this.name = inName;
        this.listeners = inListeners;
    }

    @Override
    public void addConnectorPermissionChangeListener(
            final ConnectorPermissionChangeListener listener) {

        listeners.addListener(listener);
    }

    @Override
    public void removeConnectorPermissionChangeListener(
            final ConnectorPermissionChangeListener listener) {

        listeners.removeListener(listener);
    }

    /**
     * dispatches a permission has changed event
     *
     * @param isChecked the new permission checked state
     */
    public void dispatchChange(final Boolean isChecked) {
        // Every listener receives the new state; the state is not filtered by permission, since
        // the name was matched before this call.
        listeners.notifyConnectorPermissionChanged(isChecked);
    }

    /**
     * @return the name of the registry
     */
    public String getName() {
        return name;
    }
}
