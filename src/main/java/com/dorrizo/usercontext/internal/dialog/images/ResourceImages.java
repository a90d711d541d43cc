package com.dorrizo.usercontext.internal.dialog.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.WindowManager;

/**
 * Picks one density set at construction from the default display width, then forwards every
 * accessor to it. Later changes in width are not picked up.
 */
public final class ResourceImages implements DensityBitmapSet {

	private final int width;
	private DensityBitmapSet delegate;

    /**
     * Resolve the icons we need from the previously defined Bitmap byte arrays.
     * At runtime, the application will have a Window width which is compared to
     * a given baseline in order to select between medium, high and low density
     * images.
     */
    public ResourceImages(Context context) {

        // check the display width to determine which ImageSet to use.
        WindowManager wm = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		this.width = display.getWidth();
		
		// Width is in pixels. 720 and up selects high, 480 to 719 selects medium, and anything
		// below 480 selects low; for example 600 picks medium and 240 picks low.
		if (width >= 720) {
			this.delegate = new HighDensityBitmaps();
		} else if (width < 720 && width >= 480) {
			this.delegate = new MediumDensityBitmaps();
		} else if (width < 480 && width >= 320) {
			this.delegate = new LowDensityBitmaps();
		} else {
			this.delegate = new LowDensityBitmaps();
		}
	}

	@Override
	public final Bitmap getBitmapA() {
		return delegate.getBitmapA();
	}

	@Override
	public final Bitmap getBitmapB() {
		return delegate.getBitmapB();
	}

	@Override
	public final Bitmap getBitmapC() {
		return delegate.getBitmapC();
	}

	@Override
	public final Bitmap getBitmapD() {
		return delegate.getBitmapD();
	}

	@Override
	public final Bitmap getBitmapE() {
		return delegate.getBitmapE();
	}

	@Override
	public final Bitmap getBitmapF() {
		return delegate.getBitmapF();
	}

	@Override
	public final Bitmap getBitmapG() {
		return delegate.getBitmapG();
	}

	@Override
	public final Bitmap getBitmapH() {
		return delegate.getBitmapH();
	}

	@Override
	public final Bitmap getBitmapI() {
		return delegate.getBitmapI();
	}

	@Override
	public final Bitmap getBitmapJ() {
		return delegate.getBitmapJ();
	}

	@Override
	public final Bitmap getBitmapK() {
		return delegate.getBitmapK();
	}

	public final Bitmap getCheckedBitmap() {
		return getBitmapA();
	}

	public final Bitmap getHighlightedBitmap() {
		return getBitmapB();
	}

	public final Bitmap getDefaultBitmap() {
		return getBitmapC();
	}

	public final Bitmap getBackBitmap() {
		return getBitmapD();
	}

	public final Bitmap getLogoBitmap() {
		return getBitmapE();
	}

	public final Bitmap getTrusteBitmap() {
		return getBitmapF();
	}

}
