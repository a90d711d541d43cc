package com.dorrizo.usercontext.internal.graphics.png.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityImageC.png beside this class.
 */
public final class HighDensityImageC {
    public static final byte[] pngData = PngResources.read(HighDensityImageC.class);
}
