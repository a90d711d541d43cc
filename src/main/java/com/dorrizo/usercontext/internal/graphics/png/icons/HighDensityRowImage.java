package com.dorrizo.usercontext.internal.graphics.png.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityRowImage.png beside this class.
 */
public final class HighDensityRowImage {
    /**
     * Read once, when this class is first initialised.
     */
    public static final byte[] pngData = PngResources.read(HighDensityRowImage.class);
}
