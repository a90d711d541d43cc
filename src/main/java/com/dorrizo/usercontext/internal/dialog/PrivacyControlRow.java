/*
 * Each of the five fields has a plain getter and setter with no checks, so any of them may be null
 * until set. equals, hashCode and toString all read the same five fields, and two rows match only
 * when each field is equal or is null on both sides.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.view.View;
import android.widget.TextView;

import com.dorrizo.usercontext.privateapi.PrivacyControl;

/**
 * Data bag holding the views and the privacy control of a Privacy Control row
 */
public final class PrivacyControlRow {

    /**
     * Starts null and is filled only through its setter.
     */
    private View mainLayout;
    private QuietCheckBox checkBox;
    private TextView title;
    private TextView description;

    private PrivacyControl privacyControl;

    public final View getMainLayout() {
        return mainLayout;
    }

    public final void setMainLayout(View mainLayout) {
        this.mainLayout = mainLayout;
    }

    public final QuietCheckBox getCheckBox() {
        return checkBox;
    }

    public final void setCheckBox(QuietCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public final TextView getTitle() {
        return title;
    }

    public final void setTitle(TextView title) {
        this.title = title;
    }

    public final TextView getDescription() {
        return description;
    }

    public final void setDescription(TextView description) {
        this.description = description;
    }

    public final PrivacyControl getPrivacyControl() {
        return privacyControl;
    }

    public final void setPrivacyControl(PrivacyControl privacyControl) {
        this.privacyControl = privacyControl;
    }

    /**
     * Fields fold in the order checkBox, description, mainLayout, privacyControl, title; with all
     * five null the result is 1 multiplied by 31 five times, which is 28629151. Because every
     * setter changes this value, a row kept in a hash-based set or map must not be altered while
     * it is stored there, or lookups will miss it.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((checkBox == null) ? 0 : checkBox.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((mainLayout == null) ? 0 : mainLayout.hashCode());
        result = prime * result + ((privacyControl == null) ? 0 : privacyControl.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass is used instead of instanceof, so only exact PrivacyControlRow instances can
        // match; the class is final in any case.
        if (getClass() != obj.getClass())
            return false;
        PrivacyControlRow other = (PrivacyControlRow) obj;
        // Each field follows the same pattern: both null passes, one null fails, otherwise the
        // field's own equals decides, and the first mismatch returns false.
        if (checkBox == null) {
            if (other.checkBox != null)
                return false;
        } else if (!checkBox.equals(other.checkBox))
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (mainLayout == null) {
            if (other.mainLayout != null)
                return false;
        } else if (!mainLayout.equals(other.mainLayout))
            return false;
        if (privacyControl == null) {
            if (other.privacyControl != null)
                return false;
        } else if (!privacyControl.equals(other.privacyControl))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        return true;
    }

    /**
     * String concatenation turns null fields into the text null rather than throwing.
     */
    @Override
    public final String toString() {
        return "PrivacyControlRow [mainLayout="
                + mainLayout
                + ", checkBox="
                + checkBox
                + ", title="
                + title
                + ", description="
                + description
                + ", privacyControl="
                + privacyControl
                + "]";
    }
}
