/*
 * Loads LowDensityGpsImage.png into pngBytes once, when the class is first initialized, through
 * PngResources.
 */
package com.dorrizo.usercontext.internal.dialog.images.lowdensity;

import com.dorrizo.usercontext.internal.dialog.images.PngResources;

/**
 * Placeholder art: LowDensityGpsImage.png beside this class.
 */
public final class LowDensityGpsImage {
    public static final byte[] pngBytes = PngResources.read(LowDensityGpsImage.class);
}
