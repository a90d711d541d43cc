package com.dorrizo.usercontext.internal.images;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: LowDensityImageB.png beside this class.
 */
public final class LowDensityImageB {
    public static final byte[] pngBytes = PngResources.read(LowDensityImageB.class);
}
