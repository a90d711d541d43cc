package com.dorrizo.usercontext.internal.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: PngImageData.png beside this class.
 */
public final class PngImageData {
    public static final byte[] pngBytes = PngResources.read(PngImageData.class);
}
