package com.dorrizo.usercontext.internal.images;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: LowDensityBackImage.png beside this class.
 */
public final class LowDensityBackImage {
    /**
     * Read once, when this class is first initialised.
     */
    public static final byte[] pngBytes = PngResources.read(LowDensityBackImage.class);
}
