package com.dorrizo.usercontext.internal.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: MediumDensityImageB.png beside this class.
 */
public final class MediumDensityImageB {
    /**
     * Read once, when this class is first initialised.
     */
    public static final byte[] pngBytes = PngResources.read(MediumDensityImageB.class);
}
