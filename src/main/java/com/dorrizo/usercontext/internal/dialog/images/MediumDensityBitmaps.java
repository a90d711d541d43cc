/*
 * Decodes the medium-density images behind slots A to K, reading every asset, slot H included,
 * from a single icons package. Each getter builds a new ByteArrayInputStream over a static
 * pngBytes array and passes it to decodeBitmap, so every call yields a newly decoded Bitmap or
 * null. Null means either BitmapFactory could not read the bytes or memory ran out, and only the
 * second case is logged.
 */
package com.dorrizo.usercontext.internal.dialog.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.internal.icons.MediumDensityRowImage;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageB;
import com.dorrizo.usercontext.internal.icons.MediumDensityBackImage;
import com.dorrizo.usercontext.internal.icons.MediumDensityHighlightedImage;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageF;
import com.dorrizo.usercontext.internal.icons.MediumDensityLogoImage;
import com.dorrizo.usercontext.internal.icons.MediumDensityDefaultImage;
import com.dorrizo.usercontext.internal.icons.MediumDensityTrusteImage;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageJ;
import com.dorrizo.usercontext.internal.icons.MediumDensityCheckedImage;
import com.dorrizo.usercontext.internal.icons.MediumDensityGpsImage;

import java.io.ByteArrayInputStream;

public class MediumDensityBitmaps implements DensityBitmapSet {

    /**
     * Class-level logger shared across instances; its only message reports an out-of-memory
     * decode.
     */
    private static final PublicLogger logger = PublicLoggerFactory
			.getLogger(MediumDensityBitmaps.class);

	@Override
	public final Bitmap getBitmapA() {
		// This table alone fixes which asset each slot returns.
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityCheckedImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapB() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityHighlightedImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapC() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityDefaultImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapD() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityBackImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapE() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityLogoImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapF() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityTrusteImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapG() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityRowImage.pngBytes));
	}

	/**
	 * Unlike the high and low sets, slot H here comes from the same package as every other medium
	 * image.
	 */
	@Override
	public final Bitmap getBitmapH() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityGpsImage.pngBytes));
	}

	@Override
	public final Bitmap getBitmapI() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityImageB.pngBytes));
	}

	@Override
	public final Bitmap getBitmapJ() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityImageJ.pngBytes));
	}

	@Override
	public final Bitmap getBitmapK() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityImageF.pngBytes));
	}

    /**
     * Only OutOfMemoryError is caught; it is logged with its message and turned into a null
     * return.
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
