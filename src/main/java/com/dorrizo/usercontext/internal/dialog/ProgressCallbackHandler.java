/*
 * Ends a service call that was shown with a progress dialog. Both outcomes first dismiss the
 * progress dialog; a failure then shows errorMessage in an error dialog on the settings view's
 * activity, and a success closes the settings view's own dialog.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.app.ProgressDialog;

import com.zalsavo.faar.service.ServiceCallbackHandler;
import com.dorrizo.usercontext.view.privateapi.ViewUtil;

final class ProgressCallbackHandler extends ServiceCallbackHandler {

    private ProgressDialog progressDialog;
    private OptInDialogView privacySettingsView;

    ProgressCallbackHandler(final OptInDialogView mainView, final ProgressDialog progressDialog) {
        this.privacySettingsView = mainView;
        this.progressDialog = progressDialog;
    }

    @Override
    public void failureResponse(int errorCode, final String errorMessage) {
        progressDialog.dismiss();
        ViewUtil.showErrorDialog(privacySettingsView.activity, errorMessage);
    }

    @Override
    public void successResponse(final Object responseObject) {
        progressDialog.dismiss();
        // dialog is the field on OptInDialogView that holds the dialog showing the settings view.
        privacySettingsView.dialog.dismiss();
    }

}
