package com.dorrizo.usercontext.internal.core;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.dialog.LoadingIndicator;

/**
 * Ends the terms-of-service request that TermsOptInStrategy starts when no user exists; it
 * dismisses the loading indicator on either outcome before passing the result on.
 */
final class TermsCallback
        implements Callback<String> {

    private LoadingIndicator dialog;
    private Callback callback;

    /**
     * Constructor
     * @param inDialog the dialog to be notified
     * @param inCallback the callback to be notified
     */
    TermsCallback(final LoadingIndicator inDialog,
                  final Callback inCallback) {
        this.dialog = inDialog;
        this.callback = inCallback;
    }

    @Override
    public void failure(final int errorCode, final String errorMsg) {
        this.dialog.dismiss();
        this.callback.failure(errorCode, errorMsg);
    }

    @Override
    public void success(final String result) {
        this.dialog.dismiss();
        // The request's string result is not passed on; the caller receives a null success.
        callback.success(null);
    }
}
