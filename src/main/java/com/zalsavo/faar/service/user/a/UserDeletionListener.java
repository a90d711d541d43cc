/*
 * Callback run by UserApplicationManager.userDeleted after the cached applications are cleared; an
 * exception it throws is logged.
 */
package com.zalsavo.faar.service.user.a;

public abstract interface UserDeletionListener {
    void onUserDeleted();
}
