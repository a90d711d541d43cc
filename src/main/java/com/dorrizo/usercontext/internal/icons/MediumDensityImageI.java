package com.dorrizo.usercontext.internal.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: MediumDensityImageI.png beside this class.
 */
public final class MediumDensityImageI {
    public static final byte[] pngBytes = PngResources.read(MediumDensityImageI.class);
}
