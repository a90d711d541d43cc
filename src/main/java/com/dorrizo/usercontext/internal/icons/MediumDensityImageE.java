package com.dorrizo.usercontext.internal.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: MediumDensityImageE.png beside this class.
 */
public final class MediumDensityImageE {
    public static final byte[] pngBytes = PngResources.read(MediumDensityImageE.class);
}
