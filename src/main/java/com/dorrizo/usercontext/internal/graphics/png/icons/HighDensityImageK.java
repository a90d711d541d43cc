package com.dorrizo.usercontext.internal.graphics.png.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityImageK.png beside this class.
 */
public final class HighDensityImageK {
    public static final byte[] pngData = PngResources.read(HighDensityImageK.class);
}
