package com.dorrizo.usercontext.internal.graphics.png.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityImageE.png beside this class.
 */
public final class HighDensityImageE {
    public static final byte[] pngData = PngResources.read(HighDensityImageE.class);
}
