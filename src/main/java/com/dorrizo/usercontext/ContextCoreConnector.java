/*
 * Declares the public connector contract. It joins listener registration for content, connector
 * permissions and generic permissions with requests that report through callbacks instead of
 * return values. It also offers two direct queries, isPermissionEnabled and getStatus.
 */
package com.dorrizo.usercontext;

import android.app.Activity;

import com.dorrizo.usercontext.privateapi.GenericPermissionChangeNotifier;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;

import java.util.List;

/**
 * Public entry point of the context core: enabling, status, content history and listeners.
 */
public interface ContextCoreConnector extends ContextContentNotifier, ConnectorPermissionChangeNotifier,
        GenericPermissionChangeNotifier {

    /**
     * The outcome arrives through the callback, not as a return value.
     */
    void enable(Activity activity, Callback<Void> callback);

    void deleteAllUserData(Callback<Void> callback);

    void requestDetailedStatus(ContextConnectorStatusCallback callback);

    void checkStatus(StatusCallback callback);

    void showUpdatePermissionsUI(Activity activity, Callback<Void> callback);

    void requestContentHistory(Callback<List<ContentDescriptorHistory>> callback);

    /**
     * Lets the caller tell the connector which Activity is current before the connector shows
     * later screens.
     */
    void setCurrentActivity(Activity activity);

    boolean isPermissionEnabled();

    ContextCoreStatus getStatus();
}
