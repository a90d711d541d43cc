package com.dorrizo.usercontext;

/**
 * Notified when a connector's permission is enabled or disabled.
 */
public interface ConnectorPermissionChangeListener {

    /**
     * Boxed, so the value may be null; check before unboxing.
     */
    void permissionChanged(Boolean enabled);
}
