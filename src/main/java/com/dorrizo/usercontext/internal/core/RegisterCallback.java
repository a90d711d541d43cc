package com.dorrizo.usercontext.internal.core;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.dialog.LoadingIndicator;

/**
 * Ends the register request of the terms opt-in flow. On either outcome it first dismisses the
 * loading indicator shown by TermsOptInStrategy, then forwards the result.
 */
final class RegisterCallback
        implements Callback<String> {

    private LoadingIndicator dialog;
    private Callback callback;

    /**
     * Constructor instantiating fields.
     *
     * @param inDialog   the {@link LoadingIndicator} to dismiss
     * @param inCallback the {@link Callback}
     */
    RegisterCallback(final LoadingIndicator inDialog,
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
        // The registration result string is dropped; the caller gets only a null success.
        this.callback.success(null);
    }
}
