package com.dorrizo.usercontext.internal.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: MediumDensityBackImage.png beside this class.
 */
public final class MediumDensityBackImage {
    /**
     * Read once, when this class is first initialised.
     */
    public static final byte[] pngBytes = PngResources.read(MediumDensityBackImage.class);
}
