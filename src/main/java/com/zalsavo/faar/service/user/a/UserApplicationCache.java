/*
 * Persists UserApplication records keyed by application id, so a second record with the same id
 * overwrites the first. UserApplicationManager treats the first element of getAll as the current
 * application.
 */
package com.zalsavo.faar.service.user.a;

import android.content.Context;

import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

import java.util.ArrayList;
import java.util.List;

public final class UserApplicationCache extends ProcessorCache<UserApplication> {

    public UserApplicationCache() {
    }

    public UserApplicationCache(Context context) {
        super(context, "com.zalsavo.faar.service.user.organization.UserApplication", UserApplication.class);
    }

    public final void cacheApplication(UserApplication userApplication) {
        getCache().put(generateKey(userApplication.getApplicationId()), userApplication);
    }

    @Override
    public final List<UserApplication> getAll() {
        // A fresh ArrayList is returned, so callers can index and modify it without touching the
        // cached collection.
        return new ArrayList(getCache().getAll());
    }
}
