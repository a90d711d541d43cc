/*
 * Loads HighDensityGpsImage.png into pngData once, when the class is first initialized, through
 * PngResources.
 */
package com.dorrizo.usercontext.internal.dialog.images.highdensity;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: HighDensityGpsImage.png beside this class.
 */
public final class HighDensityGpsImage {
    public static final byte[] pngData = PngResources.read(HighDensityGpsImage.class);
}
