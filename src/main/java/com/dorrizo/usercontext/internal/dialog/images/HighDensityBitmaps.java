/*
 * Supplies the high-density variant of the eleven bitmap slots A to K by decoding PNG byte arrays
 * held in the static pngData fields of per-image classes. Every getter wraps its array in a new
 * ByteArrayInputStream and passes it to the shared decodeBitmap helper, so each call decodes a
 * fresh Bitmap and nothing is cached. A decode that runs out of memory is logged and yields null,
 * as does data BitmapFactory cannot read, so callers must handle a null result.
 */
package com.dorrizo.usercontext.internal.dialog.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.internal.graphics.png.icons.HighDensityRowImage;
import com.dorrizo.usercontext.internal.graphics.png.icons.HighDensityImageB;
import com.dorrizo.usercontext.internal.graphics.png.icons.HighDensityDefaultImage;
import com.dorrizo.usercontext.internal.graphics.png.icons.HighDensityBackImage;
import com.dorrizo.usercontext.internal.graphics.png.icons.HighDensityLogoImage;
import com.dorrizo.usercontext.internal.graphics.png.icons.HighDensityImageF;
import com.dorrizo.usercontext.internal.graphics.png.icons.HighDensityHighlightedImage;
import com.dorrizo.usercontext.internal.graphics.png.icons.HighDensityImageH;
import com.dorrizo.usercontext.internal.graphics.png.icons.HighDensityCheckedImage;
import com.dorrizo.usercontext.internal.graphics.png.icons.HighDensityTrusteImage;
import com.dorrizo.usercontext.internal.dialog.images.highdensity.HighDensityGpsImage;

import java.io.ByteArrayInputStream;

public class HighDensityBitmaps implements DensityBitmapSet {

    /**
     * One static logger for the class, shared by all instances and used only for the out-of-memory
     * case.
     */
    private static final PublicLogger logger = PublicLoggerFactory
			.getLogger(HighDensityBitmaps.class);

	@Override
	public final Bitmap getBitmapA() {
		// Each entry below fixes which asset a slot returns.
		return decodeBitmap(new ByteArrayInputStream(
				HighDensityCheckedImage.pngData));
	}

	@Override
	public final Bitmap getBitmapB() {
		return decodeBitmap(new ByteArrayInputStream(
				HighDensityHighlightedImage.pngData));
	}

	@Override
	public final Bitmap getBitmapC() {
		return decodeBitmap(new ByteArrayInputStream(
				HighDensityDefaultImage.pngData));
	}

	@Override
	public final Bitmap getBitmapD() {
		return decodeBitmap(new ByteArrayInputStream(
				HighDensityBackImage.pngData));
	}

	@Override
	public final Bitmap getBitmapE() {
		return decodeBitmap(new ByteArrayInputStream(
				HighDensityLogoImage.pngData));
	}

	@Override
	public final Bitmap getBitmapF() {
		return decodeBitmap(new ByteArrayInputStream(
				HighDensityTrusteImage.pngData));
	}

	@Override
	public final Bitmap getBitmapG() {
		return decodeBitmap(new ByteArrayInputStream(
				HighDensityRowImage.pngData));
	}

	@Override
	public final Bitmap getBitmapH() {
		// Slot H alone comes from the highdensity package.
		return decodeBitmap(new ByteArrayInputStream(
				HighDensityGpsImage.pngData));
	}

	@Override
	public final Bitmap getBitmapI() {
		return decodeBitmap(new ByteArrayInputStream(
				HighDensityImageF.pngData));
	}

	@Override
	public final Bitmap getBitmapJ() {
		return decodeBitmap(new ByteArrayInputStream(
				HighDensityImageB.pngData));
	}

	@Override
	public final Bitmap getBitmapK() {
		return decodeBitmap(new ByteArrayInputStream(
				HighDensityImageH.pngData));
	}

    /**
     * Catching OutOfMemoryError keeps a large image from crashing the caller; the stream needs no
     * closing because a ByteArrayInputStream holds no system resource.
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
