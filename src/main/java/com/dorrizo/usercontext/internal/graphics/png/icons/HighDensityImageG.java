package com.dorrizo.usercontext.internal.graphics.png.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityImageG.png beside this class.
 */
public final class HighDensityImageG {
    public static final byte[] pngData = PngResources.read(HighDensityImageG.class);
}
