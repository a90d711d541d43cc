package com.dorrizo.usercontext.internal.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: MediumDensityImageG.png beside this class.
 */
public final class MediumDensityImageG {
    public static final byte[] pngBytes = PngResources.read(MediumDensityImageG.class);
}
