/*
 * Loads HighDensityCheckedImage.png into pngData once, when the class is first initialized,
 * through PngResources.
 */
package com.dorrizo.usercontext.internal.graphics.png.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityCheckedImage.png beside this class.
 */
public final class HighDensityCheckedImage {
    public static final byte[] pngData = PngResources.read(HighDensityCheckedImage.class);
}
