package com.dorrizo.usercontext.internal.images;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: LowDensityImageH.png beside this class.
 */
public final class LowDensityImageH {
    public static final byte[] pngBytes = PngResources.read(LowDensityImageH.class);
}
