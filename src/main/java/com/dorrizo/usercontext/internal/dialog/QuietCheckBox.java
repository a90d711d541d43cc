package com.dorrizo.usercontext.internal.dialog;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * A checkbox that remembers its on checked change listener so its state can be set without notifying it.
 */
public class QuietCheckBox extends CheckBox {

    private CompoundButton.OnCheckedChangeListener listener;

    public QuietCheckBox(final Context context) {
        super(context);
    }


    /**
     * Keeps the listener so setCheckedSilently can reattach it.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the checked value without calling the on checked change listener.
     *
     * @param isChecked is the check box checked or not
     */
    public final void setCheckedSilently(final boolean isChecked) {
        // Detach, set, reattach in this order; a listener that was never set is restored as null.
        super.setOnCheckedChangeListener(null);
        super.setChecked(isChecked);
        super.setOnCheckedChangeListener(listener);
    }
}
