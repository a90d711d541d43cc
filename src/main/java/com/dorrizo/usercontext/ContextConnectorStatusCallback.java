/*
 * Receives exactly one of three outcomes of a detailed status request; notInitialized carries no
 * permissions.
 */
package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Receives the detailed connector status.
 */
public interface ContextConnectorStatusCallback {

    void enabled(ContextConnectorPermissions permissions);

    void permissionDisabled(ContextConnectorPermissions permissions);

    void notInitialized();
}
