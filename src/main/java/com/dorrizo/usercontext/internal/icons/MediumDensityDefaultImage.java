/*
 * Loads one PNG as raw bytes once, when this class is first initialized.
 */
package com.dorrizo.usercontext.internal.icons;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: MediumDensityDefaultImage.png beside this class.
 */
public final class MediumDensityDefaultImage {
    /**
     * One array, shared by every reader of this field.
     */
    public static final byte[] pngBytes = PngResources.read(MediumDensityDefaultImage.class);
}
