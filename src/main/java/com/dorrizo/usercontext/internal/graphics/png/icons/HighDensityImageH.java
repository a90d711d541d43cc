package com.dorrizo.usercontext.internal.graphics.png.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityImageH.png beside this class.
 */
public final class HighDensityImageH {
    /**
     * Read once, when this class is first initialised.
     */
    public static final byte[] pngData = PngResources.read(HighDensityImageH.class);
}
