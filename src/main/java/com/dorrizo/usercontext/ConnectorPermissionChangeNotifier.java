package com.dorrizo.usercontext;

/**
 * Adds and removes connector permission change listeners.
 */
public interface ConnectorPermissionChangeNotifier {

    /**
     * The listener's permissionChanged is called when the connector permission is switched on or
     * off.
     */
    void addConnectorPermissionChangeListener(ConnectorPermissionChangeListener listener);

    /**
     * Takes the listener that was passed to addConnectorPermissionChangeListener.
     */
    void removeConnectorPermissionChangeListener(ConnectorPermissionChangeListener listener);
}
