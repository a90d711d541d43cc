/*
 * Lets a callback that expects a List receive an array result: failures pass through unchanged,
 * and a successful array is wrapped before it is forwarded.
 */
package com.zalsavo.faar.service.user.a;

import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ServiceCallback;

import java.util.Arrays;
import java.util.List;

final class ArrayToListCallback implements ServiceCallback<UserApplication[]> {
    private ServiceCallback callback;

    ArrayToListCallback(ServiceCallback serviceCallback) {
        callback = serviceCallback;
    }

    @Override
    public final void failure(int errorCode, String errorMessage) {
        callback.failure(errorCode, errorMessage);
    }

    @Override
    public final void success(UserApplication[] applications) {
        // Arrays.asList gives a fixed-size list view backed by the array, so the receiver cannot
        // add or remove elements.
        callback.success(Arrays.asList(applications));
    }
}
