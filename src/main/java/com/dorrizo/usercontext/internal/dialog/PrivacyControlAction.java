/*
 * Holds a title, an icon and a click listener together; the constructor sets all three and only
 * getters follow, so the values stay fixed once the object is built.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class PrivacyControlAction {

	private CharSequence title;
	private Drawable icon;
	private View.OnClickListener clickListener;

    /**
     * Arguments are stored as given, nulls included, with no checks.
     */
    public PrivacyControlAction( CharSequence title, Drawable icon, View.OnClickListener clickListener) {
		this.title = title;
		this.icon = icon;
		this.clickListener = clickListener;
	}

    public final CharSequence getTitle() {

		return title;
	}

    public final Drawable getIcon() {

		return icon;
	}

    public final View.OnClickListener getClickListener() {

		return clickListener;
	}

}
