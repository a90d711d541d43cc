package com.dorrizo.usercontext.internal.graphics.png.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityImageI.png beside this class.
 */
public final class HighDensityImageI {
    public static final byte[] pngData = PngResources.read(HighDensityImageI.class);
}
