package com.dorrizo.usercontext.internal.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: MediumDensityImageJ.png beside this class.
 */
public final class MediumDensityImageJ {
    /**
     * Read once, when this class is first initialised.
     */
    public static final byte[] pngBytes = PngResources.read(MediumDensityImageJ.class);
}
