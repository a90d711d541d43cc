package com.dorrizo.usercontext.internal.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: MediumDensityImageA.png beside this class.
 */
public final class MediumDensityImageA {
    public static final byte[] pngBytes = PngResources.read(MediumDensityImageA.class);
}
