/*
 * Loads one PNG as raw bytes once, when this class is first initialized.
 */
package com.dorrizo.usercontext.internal.graphics.png.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityHighlightedImage.png beside this class.
 */
public final class HighDensityHighlightedImage {
    /**
     * One array, shared by every reader of this field.
     */
    public static final byte[] pngData = PngResources.read(HighDensityHighlightedImage.class);
}
