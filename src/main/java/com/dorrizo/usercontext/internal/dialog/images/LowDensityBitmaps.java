package com.dorrizo.usercontext.internal.dialog.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.internal.images.LowDensityImageA;
import com.dorrizo.usercontext.internal.images.LowDensityImageB;
import com.dorrizo.usercontext.internal.images.LowDensityImageC;
import com.dorrizo.usercontext.internal.images.LowDensityImageD;
import com.dorrizo.usercontext.internal.images.LowDensityImageE;
import com.dorrizo.usercontext.internal.images.LowDensityImageG;
import com.dorrizo.usercontext.internal.images.LowDensityImageH;
import com.dorrizo.usercontext.internal.images.LowDensityImageI;
import com.dorrizo.usercontext.internal.images.LowDensityImageJ;
import com.dorrizo.usercontext.internal.images.LowDensityImageK;
import com.dorrizo.usercontext.internal.dialog.images.lowdensity.PngResource;

import java.io.ByteArrayInputStream;

/**
 * Low-density slot set. Each accessor wraps its byte array in a new stream and decodes it on every
 * call, so callers get a fresh Bitmap each time and nothing is cached.
 */
public class LowDensityBitmaps implements DensityBitmapSet {

    private static final PublicLogger logger = PublicLoggerFactory
			.getLogger(LowDensityBitmaps.class);

	@Override
	public final Bitmap getBitmapA() {
		// Accessor letters do not match image class letters. This mapping alone decides which
		// image each slot returns, so swapping entries changes what a slot shows.
		return decodeBitmap(new ByteArrayInputStream(LowDensityImageH.pngBytes));
	}

	@Override
	public final Bitmap getBitmapB() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityImageD.pngBytes));
	}

	@Override
	public final Bitmap getBitmapC() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityImageK.pngBytes));
	}

	@Override
	public final Bitmap getBitmapD() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityImageA.pngBytes));
	}

	@Override
	public final Bitmap getBitmapE() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityImageJ.pngBytes));
	}

	@Override
	public final Bitmap getBitmapF() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityImageI.pngBytes));
	}

	@Override
	public final Bitmap getBitmapG() {
		return decodeBitmap(new ByteArrayInputStream(LowDensityImageB.pngBytes));
	}

	@Override
	public final Bitmap getBitmapH() {
		// Slot H is the only one read from the lowdensity PngResource class rather than a
		// LowDensityImage class.
		return decodeBitmap(new ByteArrayInputStream(PngResource.pngBytes));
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
     * Returns null after logging when memory runs out. BitmapFactory also returns null for bytes
     * it cannot decode, so callers must handle null.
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
