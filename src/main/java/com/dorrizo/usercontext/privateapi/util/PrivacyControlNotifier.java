/*
 * Broadcasts a permission state to each registered ConnectorPermissionChangeListener;
 * PermissionProcessor uses it to report combined enabled changes.
 */
package com.dorrizo.usercontext.privateapi.util;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.util.ListenerRegistry;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;

public class PrivacyControlNotifier extends ListenerRegistry<ConnectorPermissionChangeListener> {
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(PrivacyControlNotifier.class);

    public void notifyListeners(boolean enabled) {
        for (ConnectorPermissionChangeListener listener : this) {
            // An exception from one listener is caught and logged, so the remaining listeners are
            // still called.
            try {
                listener.permissionChanged(enabled);

            } catch (Exception e) {
                logger.warn("Listener failed:  {}" + listener.getClass().getName());
            }
        }
    }
}
