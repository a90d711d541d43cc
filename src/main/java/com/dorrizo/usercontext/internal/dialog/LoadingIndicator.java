package com.dorrizo.usercontext.internal.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * "Loading ..." progress dialog shown while a request runs; dismiss may be called from any thread.
 */
public final class LoadingIndicator {

    private ProgressDialog progressDialog;

    public void show(Activity activity) {
        // Indeterminate and not cancelable, so the user cannot close it while the request runs.
        progressDialog = ProgressDialog.show(activity, null, "Loading ...", true, false);
    }

    public void dismiss() {
        // Request callbacks can arrive off the UI thread, so the dismiss is posted to it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // show must have run first, or progressDialog is still null here.
                progressDialog.dismiss();
            }
        });
    }
}
