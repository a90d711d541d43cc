/*
 * Stores a single User under the fixed CACHE_KEY, so put replaces any earlier user and removeAll
 * clears the whole named cache. UserCredentialsImpl prefers this user over its generated fallback
 * credentials.
 */
package com.zalsavo.faar.service.user.privateapi;

import android.content.Context;

import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

public class UserCache extends ProcessorCache<User> {

    public static final String CACHE_NAME = "com.zalsavo.faar.cache.user";
    public static final String CACHE_KEY = "com.zalsavo.faar.User";

    public UserCache() {
    }

    public UserCache(Context context) {
        super(context, CACHE_NAME, User.class);
    }

    public void put(User user) {
        getCache().put(CACHE_KEY, user);
    }

    public User get() {
        return getCache().get(CACHE_KEY);
    }

    public void removeAll() {
        getCache().clear();
    }
}
