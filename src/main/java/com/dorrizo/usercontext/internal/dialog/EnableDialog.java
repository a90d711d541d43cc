/*
 * Shows the opt-in screen and reports the outcome through the caller's Callback<Void>. The Enable
 * button stays disabled until the accept box is checked. Pressing it marks the screen accepted,
 * dismisses it and runs optIn, which chooses a request from the user application processor's
 * state. Any dismiss without acceptance reports DISABLED as a failure. The accepted flag is the
 * state shared between the click listener and the dismiss listener.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.zalsavo.faar.service.ProcessorFactory;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.core.UserContextCore;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.view.privateapi.AbstractPermissionsView;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

/**
 * The opt-in screen: the terms page, an accept box and an Enable button. Enabling creates the user
 * and registers the app as far as the current state needs; closing the screen otherwise reports
 * DISABLED.
 */
public final class EnableDialog {

    /**
     * Inline page handed to PolicyView together with the URL from the processor factory's
     * properties.
     */
    private static final String TERMS_HTML = "<html><body style=\"background:#000;color:#fff\"><h3>Terms</h3>"
            + "<p>When enabled, this app uses the places you visit and the interests they suggest to bring you"
            + " content. You can turn each of these off, or delete your data, in the privacy settings at any"
            + " time.</p></body></html>";

    private final Activity activity;
    private final Callback<Void> callback;
    private final UserContextCore core;
    /**
     * Written only by the Enable click, so it stays false for every other way the dialog closes.
     */
    private boolean accepted;

    public EnableDialog(Activity activity, Callback<Void> callback, UserContextCore core) {
        this.activity = activity;
        this.callback = callback;
        this.core = core;
    }

    public void show() {
        final ContextDialog dialog = new ContextDialog(activity);
        final PolicyView policyView = new PolicyView(activity, TERMS_HTML,
                core.getProcessorFactory().getProperties().getGimbalUrl());
        final AcceptCheckBox acceptBox = new AcceptCheckBox(activity);
        acceptBox.setText("I accept these terms");
        acceptBox.setTextColor(Color.WHITE);
        final Button enableButton = new Button(activity);
        enableButton.setText("Enable");
        // Starts disabled; the checked-change listener below then ties its state to the accept
        // box.
        enableButton.setEnabled(false);
        acceptBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableButton.setEnabled(isChecked);
            }
        });
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so the dismiss listener sees the screen as accepted and does
                // not report DISABLED alongside the opt-in result.
                accepted = true;
                dialog.dismiss();
                optIn();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!accepted) {
                    callback.failure(ContextConnectorError.DISABLED.getErrorCode(),
                            ContextConnectorError.DISABLED.getErrorMessage());
                }
            }
        });
        // An anonymous subclass whose instance initializer fills bodyLayout with the terms page,
        // the accept box and the button, in that order.
        AbstractPermissionsView panel = new AbstractPermissionsView(activity, dialog) {
            {
                bodyLayout.addView(policyView);
                bodyLayout.addView(acceptBox);
                bodyLayout.addView(enableButton);
            }

            @Override
            protected String getHeaderName() {
                return "Enable";
            }
        };
        // The dialog is shown before its content is set, and the terms page is loaded last, once
        // the panel is in place.
        dialog.show();
        dialog.setContentView(panel);
        policyView.load();
    }

    /**
     * Every path ends in exactly one call to the caller's callback. ENABLED succeeds at once, with
     * no request or indicator. USER_DOES_NOT_EXIST runs the terms-accepted request, which is given
     * the user manager. Every other state runs the register request alone.
     */
    private void optIn() {
        ProcessorFactory processors = core.getProcessorFactory();
        UserApplicationProcessor userApplicationProcessor = processors.getUserApplicationProcessor();
        final LoadingIndicator loadingIndicator = new LoadingIndicator();
        // Wraps the caller's callback: it drops the String result because the caller takes Void,
        // and it closes the loading indicator on either outcome before passing the result on.
        Callback<String> requestCallback = new Callback<String>() {
            @Override
            public void success(String result) {
                loadingIndicator.dismiss();
                callback.success(null);
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                loadingIndicator.dismiss();
                callback.failure(errorCode, errorMessage);
            }
        };
        switch (userApplicationProcessor.getState()) {
            case ENABLED:
                // No request runs here, so the loading indicator is never shown and needs no
                // dismiss.
                callback.success(null);
                break;
            case USER_DOES_NOT_EXIST:
                loadingIndicator.show(activity);
                core.getRequestFactory().getTermsOfServiceAcceptedRequest(processors.getUserManager(),
                        userApplicationProcessor).execute(requestCallback);
                break;
            default:
                // Not registered, or registered without the subscription: register (again).
                loadingIndicator.show(activity);
                core.getRequestFactory().getRegisterRequest(userApplicationProcessor).execute(requestCallback);
        }
    }
}
