package com.dorrizo.usercontext.internal.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: MediumDensityImageH.png beside this class.
 */
public final class MediumDensityImageH {
    public static final byte[] pngBytes = PngResources.read(MediumDensityImageH.class);
}
