package com.dorrizo.usercontext.internal.graphics.png.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityImageA.png beside this class.
 */
public final class HighDensityImageA {
    public static final byte[] pngData = PngResources.read(HighDensityImageA.class);
}
