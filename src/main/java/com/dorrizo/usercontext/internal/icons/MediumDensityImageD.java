package com.dorrizo.usercontext.internal.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: MediumDensityImageD.png beside this class.
 */
public final class MediumDensityImageD {
    public static final byte[] pngBytes = PngResources.read(MediumDensityImageD.class);
}
