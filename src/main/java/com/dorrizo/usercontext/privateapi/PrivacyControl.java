/*
 * A named, described, iconed privacy setting with an enabled flag, a user-controllable flag and
 * nested sub-controls.
 */
package com.dorrizo.usercontext.privateapi;

import android.graphics.Bitmap;

import java.util.List;

public interface PrivacyControl {
    String getName();

    String getDescription();

    Bitmap getIcon();

    void setEnabled(boolean enabled);

    boolean isEnabled();

    boolean isUserControllable();

    List<PrivacyControl> getSubPrivacyControls();
}
