package com.dorrizo.usercontext.privateapi;

import com.dorrizo.usercontext.PermissionChangeListener;

/**
 * This interface creates a set of methods that allows
 * caller to add or remove permission change listeners
 */

public interface GenericPermissionChangeNotifier {

    void addPermissionChangeListener(PermissionChangeListener listener);

    void removePermissionChangeListener(PermissionChangeListener listener);

}
