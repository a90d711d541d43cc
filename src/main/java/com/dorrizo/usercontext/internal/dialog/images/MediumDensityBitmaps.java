package com.dorrizo.usercontext.internal.dialog.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageA;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageB;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageD;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageE;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageF;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageG;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageH;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageI;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageJ;
import com.dorrizo.usercontext.internal.icons.MediumDensityImageC;
import com.dorrizo.usercontext.internal.icons.PngImageData;

import java.io.ByteArrayInputStream;

/**
 * Medium-density slot set. Each accessor decodes its byte array anew on every call, so repeated
 * calls return distinct Bitmaps and nothing is cached here.
 */
public class MediumDensityBitmaps implements DensityBitmapSet {

    private static final PublicLogger logger = PublicLoggerFactory
			.getLogger(MediumDensityBitmaps.class);

	@Override
	public final Bitmap getBitmapA() {
		// The slot letter does not follow the image class letter; slot A reads image C. This table
		// alone fixes which asset each slot returns.
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityImageC.pngBytes));
	}

	@Override
	public final Bitmap getBitmapB() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityImageE.pngBytes));
	}

	@Override
	public final Bitmap getBitmapC() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityImageH.pngBytes));
	}

	@Override
	public final Bitmap getBitmapD() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityImageD.pngBytes));
	}

	@Override
	public final Bitmap getBitmapE() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityImageG.pngBytes));
	}

	@Override
	public final Bitmap getBitmapF() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityImageI.pngBytes));
	}

	@Override
	public final Bitmap getBitmapG() {
		return decodeBitmap(new ByteArrayInputStream(
				MediumDensityImageA.pngBytes));
	}

	@Override
	public final Bitmap getBitmapH() {
		// Slot H is read from PngImageData rather than a MediumDensityImage class.
		return decodeBitmap(new ByteArrayInputStream(
				PngImageData.pngBytes));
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
     * Returns null after logging if decoding runs out of memory. BitmapFactory also returns null
     * for bytes it cannot decode, so callers must expect null.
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
