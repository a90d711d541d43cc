package com.dorrizo.usercontext.internal.graphics.png.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityImageB.png beside this class.
 */
public final class HighDensityImageB {
    /**
     * Read once, when this class is first initialised.
     */
    public static final byte[] pngData = PngResources.read(HighDensityImageB.class);
}
