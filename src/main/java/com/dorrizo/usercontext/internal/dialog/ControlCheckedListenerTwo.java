package com.dorrizo.usercontext.internal.dialog;

import android.widget.CompoundButton;

import com.dorrizo.usercontext.privateapi.PrivacyControl;

/**
 * Forwards any checked change to updatePrivacyControl with the checkbox and control; isChecked
 * itself is not passed on.
 */
final class ControlCheckedListenerTwo implements CompoundButton.OnCheckedChangeListener {

    private QuietCheckBox checkBox;
    private PrivacyControl privacyControl;
    private PrivacySettingsView privacySettingsView;

    ControlCheckedListenerTwo(PrivacySettingsView mainSettingsView, QuietCheckBox privControlView, PrivacyControl privacyControl) {
        this.privacySettingsView = mainSettingsView;
        this.checkBox = privControlView;
        this.privacyControl = privacyControl;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrivacySettingsView.updatePrivacyControl(privacySettingsView, checkBox, privacyControl);
    }
}
