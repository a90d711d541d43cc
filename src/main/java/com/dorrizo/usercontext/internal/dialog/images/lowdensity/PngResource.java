package com.dorrizo.usercontext.internal.dialog.images.lowdensity;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: PngResource.png beside this class.
 */
public final class PngResource {
    public static final byte[] pngBytes = PngResources.read(PngResource.class);
}
