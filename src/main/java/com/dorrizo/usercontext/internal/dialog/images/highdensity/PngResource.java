package com.dorrizo.usercontext.internal.dialog.images.highdensity;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: PngResource.png beside this class.
 */
public final class PngResource {
    public static final byte[] pngData = PngResources.read(PngResource.class);
}
