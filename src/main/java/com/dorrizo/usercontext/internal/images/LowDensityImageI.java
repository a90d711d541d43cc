package com.dorrizo.usercontext.internal.images;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: LowDensityImageI.png beside this class.
 */
public final class LowDensityImageI {
    public static final byte[] pngBytes = PngResources.read(LowDensityImageI.class);
}
