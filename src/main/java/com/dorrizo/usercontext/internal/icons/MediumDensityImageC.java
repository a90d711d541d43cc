package com.dorrizo.usercontext.internal.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: MediumDensityImageC.png beside this class.
 */
public final class MediumDensityImageC {
    public static final byte[] pngBytes = PngResources.read(MediumDensityImageC.class);
}
