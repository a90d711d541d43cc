/*
 * Persists the Application registrations that the server rejected, so later registration attempts
 * with the same details can be refused locally. A lookup compares the given application with every
 * cached entry.
 */
package com.zalsavo.faar.service.user.a;

import android.content.Context;

import com.zalsavo.faar.protocol.Application;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

import java.util.Iterator;

public final class InvalidApplicationCache extends ProcessorCache<Application> {

    public InvalidApplicationCache() {
    }

    public InvalidApplicationCache(Context context) {
        super(context, "com.zalsavo.faar.cache.InvalidOrganizationApplication", Application.class);
    }

    public final void cacheApplication(Application application) {
        getCache().put(generateKey(application), application);
    }

    /**
     * The scan compares entries with Application.equals and returns false on an empty cache. A
     * match depends on how Application defines equality, not on the key used to store it.
     */
    public final boolean isInvalidApplication(Application application) {
        Iterator<Application> iterator = getCache().getAll().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(application)) {
                return true;
            }
        }
        return false;
    }
}
