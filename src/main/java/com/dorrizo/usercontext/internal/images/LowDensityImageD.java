package com.dorrizo.usercontext.internal.images;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: LowDensityImageD.png beside this class.
 */
public final class LowDensityImageD {
    public static final byte[] pngBytes = PngResources.read(LowDensityImageD.class);
}
