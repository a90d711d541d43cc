/*
 * Declares what callers can do with the user-context core: opt in, delete user data, read status,
 * search content and attach an activity. ContentServiceFactory hands out a UserContextCore as its
 * implementation, and most results come back through callbacks rather than return values.
 */
package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextConnectorStatusCallback;
import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.StatusCallback;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.protocol.Query;

import java.util.List;

/**
 * The main Service interface that defines a contract required of
 * Core implementations.
 */
public interface ContentSearchService {
    /**
     * UserContextCore sends this to its OptInStrategy, chosen by whether the user is missing,
     * unregistered, enabled or disabled.
     */
    void enable(Activity activity, Callback<Void> callback);


    /**
     * Sends a deregister request to the service.
     */
    void deleteAllUserData(Callback<Void> callback);


    void updatePermission(Activity activity, Callback<Void> callback);

    void getStatus(ContextConnectorStatusCallback callback);

    void checkStatus(StatusCallback callback);

    void getContentHistory(Callback<List<ContentDescriptorHistory>> callback);

    void searchContent(Query query, Callback<List<ContentDescriptor>> callback);

    void attachActivity(Activity activity);

    boolean isEnabled();

    ContextCoreStatus getCoreStatus();
}
