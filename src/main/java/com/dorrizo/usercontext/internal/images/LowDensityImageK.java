package com.dorrizo.usercontext.internal.images;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: LowDensityImageK.png beside this class.
 */
public final class LowDensityImageK {
    public static final byte[] pngBytes = PngResources.read(LowDensityImageK.class);
}
