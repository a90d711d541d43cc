/*
 * Loads one PNG as raw bytes once, when this class is first initialized.
 */
package com.dorrizo.usercontext.internal.images;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: LowDensityHighlightedImage.png beside this class.
 */
public final class LowDensityHighlightedImage {
    /**
     * One array, shared by every reader of this field.
     */
    public static final byte[] pngBytes = PngResources.read(LowDensityHighlightedImage.class);
}
