/*
 * Provides the low-density images for slots A to K, each getter wrapping a static pngBytes array
 * in a new ByteArrayInputStream and handing it to decodeBitmap. No Bitmap is kept between calls,
 * so repeated calls decode again and return separate objects. decodeBitmap returns null both when
 * BitmapFactory cannot read the data and when decoding runs out of memory, and only the second
 * case is logged. Unlike the high-density set, which reads pngData, these image classes expose
 * pngBytes.
 */
package com.dorrizo.usercontext.internal.dialog.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.internal.images.LowDensityBackImage;
import com.dorrizo.usercontext.internal.images.LowDensityRowImage;
import com.dorrizo.usercontext.internal.images.LowDensityImageC;
import com.dorrizo.usercontext.internal.images.LowDensityHighlightedImage;
import com.dorrizo.usercontext.internal.images.LowDensityImageE;
import com.dorrizo.usercontext.internal.images.LowDensityImageG;
import com.dorrizo.usercontext.internal.images.LowDensityCheckedImage;
import com.dorrizo.usercontext.internal.images.LowDensityTrusteImage;
import com.dorrizo.usercontext.internal.images.LowDensityLogoImage;
import com.dorrizo.usercontext.internal.images.LowDensityDefaultImage;
import com.dorrizo.usercontext.internal.dialog.images.lowdensity.LowDensityGpsImage;

import java.io.ByteArrayInputStream;

public class LowDensityBitmaps implements DensityBitmapSet {

    /**
     * Static logger, one per class, written to only when decoding fails for lack of memory.
     */
    private static final PublicLogger logger = PublicLoggerFactory
			.getLogger(LowDensityBitmaps.class);

	@Override
	public final Bitmap getBitmapA() {
		// This mapping alone decides which image each slot returns.
		return decodeBitmap(new ByteArrayInputStream(LowDensityCheckedImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapB() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityHighlightedImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapC() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityDefaultImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapD() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityBackImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapE() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityLogoImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapF() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityTrusteImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapG() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityRowImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapH() {
		// Slot H is the only one read from the lowdensity package.
		return decodeBitmap(new ByteArrayInputStream(LowDensityGpsImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapI() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityImageE.pngBytes));
	}

	@Override
	public final Bitmap getBitmapJ() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityImageC.pngBytes));
	}

	@Override
	public final Bitmap getBitmapK() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityImageG.pngBytes));
	}

    /**
     * The local starts as null so the catch path returns null; BitmapFactory itself also returns
     * null when it cannot read the data.
     */
    private static Bitmap decodeBitmap(ByteArrayInputStream is) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (OutOfMemoryError e) {
            logger.error("Can't decode bitmap, Out of Memory Error: "+e.getLocalizedMessage());
        }
        return bitmap;
    }
}
