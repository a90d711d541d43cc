package com.dorrizo.usercontext.internal.graphics.png.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityImageD.png beside this class.
 */
public final class HighDensityImageD {
    public static final byte[] pngData = PngResources.read(HighDensityImageD.class);
}
