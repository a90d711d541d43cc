package com.dorrizo.usercontext.internal.core;

import com.dorrizo.usercontext.internal.dialog.OptInDialogView;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

/**
 * Forwards window-focus events from a ContextDialog to its OptInDialogView; UserContextCore
 * attaches it when showing the permission dialog.
 */
final class DialogFocusListener
        implements ContextDialog.OnWindowFocusChangeListener {

    private OptInDialogView dialogView;

    DialogFocusListener(final OptInDialogView optInDialogView) {
        this.dialogView = optInDialogView;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // Losing focus is ignored.
        if (hasFocus) {
            dialogView.onFocusGained();
        }
    }
}
