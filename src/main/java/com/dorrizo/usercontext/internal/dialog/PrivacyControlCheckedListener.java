/*
 * Sends each checked-state change of a privacy-control check box to
 * OptInDialogView.updatePrivacyControl, along with the view, box and control stored at
 * construction.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.widget.CompoundButton;

import com.dorrizo.usercontext.privateapi.PrivacyControl;

final class PrivacyControlCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private QuietCheckBox checkBox;
    private PrivacyControl privacyControl;
    private OptInDialogView privacySettingsView;

    PrivacyControlCheckedListener(OptInDialogView settingsView, QuietCheckBox checkBox, PrivacyControl privacyControl) {
        this.privacySettingsView = settingsView;
        this.checkBox = checkBox;
        this.privacyControl = privacyControl;
    }

    /**
     * buttonView and isChecked are not passed on; only the stored check box reaches
     * updatePrivacyControl. On a QuietCheckBox, setCheckedSilently detaches this listener, so
     * those changes never arrive here.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        OptInDialogView.updatePrivacyControl(privacySettingsView, checkBox, privacyControl);
    }
}
