package com.dorrizo.usercontext.privateapi;

import com.dorrizo.usercontext.PermissionChangeListener;

/**
 * This interface creates a set of methods that allows
 * caller to add or remove permission change listeners
 */
@Deprecated
public interface ContextPermissionNotifier {

    @Deprecated
    void addPermissionChangeListener(PermissionChangeListener listener);

    @Deprecated
    void removePermissionChangeListener(PermissionChangeListener listener);
}
