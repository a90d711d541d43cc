package com.dorrizo.usercontext.privateapi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.WindowManager;

/**
 * Image source implementation that returns an image source based on device
 * width.
 */
public class DeviceIndependentImageSource implements ImageSource {

	private ImageSource imageSource;

	/**
	 * @param context
	 *            context
	 * @param largeImageSource
	 *            {@link ImageSource} to use for width in range [720,*]
	 * @param mediumImageSource
	 *            {@link ImageSource} to use for width in range [480-720]
	 * @param smallImageSource
	 *            {@link ImageSource} to use for width in range [*-480]
	 */
	public DeviceIndependentImageSource(Context context, ImageSource largeImageSource, ImageSource mediumImageSource, ImageSource smallImageSource) {
		// Get the screen's width
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();

		// Chosen once at construction: 720 and up is large, 480 to 719 is medium, below 480 is
		// small. For example, a width of 600 picks medium.
		if (width >= 720) {
			imageSource = largeImageSource;
		} else if (width < 720 && width >= 480) {
			imageSource = mediumImageSource;
		} else {
			imageSource = smallImageSource;
		}
	}

	@Override
	public Bitmap getImage() {
		return imageSource.getImage();
	}
}
