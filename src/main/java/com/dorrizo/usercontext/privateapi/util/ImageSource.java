package com.dorrizo.usercontext.privateapi.util;

import android.graphics.Bitmap;

/**
 * Supplies a bitmap image.
 */
public interface ImageSource {

	/**
	 * Implementations decide which bitmap is returned.
	 */
	public abstract Bitmap getImage();

}
