package com.dorrizo.usercontext.internal.images;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: LowDensityImageJ.png beside this class.
 */
public final class LowDensityImageJ {
    public static final byte[] pngBytes = PngResources.read(LowDensityImageJ.class);
}
