/*
 * Installs a StateListDrawable built from ResourceImages bitmaps as the button image of a
 * QuietCheckBox, so the box keeps that class's silent checked-state setting while drawing bundled
 * images.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.dorrizo.usercontext.internal.dialog.images.ResourceImages;

/**
 * Check box drawn with bundled images for its checked, focused, pressed and default states.
 */
public final class AcceptCheckBox extends QuietCheckBox {
    private ResourceImages iconSet;

    public AcceptCheckBox(Context context) {
        super(context);

        iconSet = new ResourceImages(context);

        //This is done so the correct image is shown
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches the view's current state, so
        // checked is tested before focused or pressed and its image wins when both apply.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(context.getResources(), iconSet.getCheckedBitmap()));
        // Focused and pressed share the highlighted bitmap.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(), iconSet.getHighlightedBitmap()));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), iconSet.getHighlightedBitmap()));
        // The empty state set matches every state, so it must be added last or it would hide the
        // entries above it.
        stateListDrawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), iconSet.getDefaultBitmap()));
        super.setButtonDrawable(stateListDrawable);
    }

}
