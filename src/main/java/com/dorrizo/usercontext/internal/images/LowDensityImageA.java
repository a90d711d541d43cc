package com.dorrizo.usercontext.internal.images;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: LowDensityImageA.png beside this class.
 */
public final class LowDensityImageA {
    public static final byte[] pngBytes = PngResources.read(LowDensityImageA.class);
}
