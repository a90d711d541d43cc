package com.dorrizo.usercontext.internal.dialog.images;

import android.graphics.Bitmap;

/**
 * Different display densities require the framework to load different PNG
 * assets, but the accessor API is identical for them:
 * 
 * @see MediumDensityBitmaps
 * @see HighDensityBitmaps
 * @see LowDensityBitmaps
 */
public interface DensityBitmapSet {

	/**
	 * Slot letters name positions, not images. Each implementation maps them to its own byte
	 * arrays, and the shown ones can return null.
	 */
	Bitmap getBitmapA();

	Bitmap getBitmapB();

	Bitmap getBitmapC();

	Bitmap getBitmapD();

	Bitmap getBitmapE();

	Bitmap getBitmapF();

	Bitmap getBitmapG();

	Bitmap getBitmapH();

	Bitmap getBitmapI();

	Bitmap getBitmapJ();

	Bitmap getBitmapK();

}
