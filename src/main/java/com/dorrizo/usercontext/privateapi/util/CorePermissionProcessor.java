/*
 * Abstracts core app checks: an enabled flag, a status object, and a check that throws
 * AppNotEnabledException.
 */
package com.dorrizo.usercontext.privateapi.util;

import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;

public interface CorePermissionProcessor {

    public boolean isEnabled();

    public ContextCoreStatus getCoreStatus();

    public void checkAppEnabled() throws AppNotEnabledException;
}
