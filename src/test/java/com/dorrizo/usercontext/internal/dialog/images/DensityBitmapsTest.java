/*
 * Builds the high, medium and low density bitmap sets and checks that all eleven slots of each
 * decode to a non-null bitmap. It then compares the centre pixels of the first three slots
 * pairwise, so no two of those three images share a centre colour.
 */
package com.dorrizo.usercontext.internal.dialog.images;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DensityBitmapsTest {

    @Test
    public void everySlotOfEachDensityDecodesAndTheCheckBoxStatesDiffer() {
        for (DensityBitmapSet set : new DensityBitmapSet[]{new HighDensityBitmaps(), new MediumDensityBitmaps(), new LowDensityBitmaps()}) {
            Bitmap[] slots = {set.getBitmapA(), set.getBitmapB(), set.getBitmapC(), set.getBitmapD(), set.getBitmapE(),
                    set.getBitmapF(), set.getBitmapG(), set.getBitmapH(), set.getBitmapI(), set.getBitmapJ(), set.getBitmapK()};
            for (Bitmap bitmap : slots) {
                assertNotNull(bitmap);
            }
            // checked, highlighted and default
            int middle = slots[0].getWidth() / 2;
            assertNotEquals(slots[0].getPixel(middle, middle), slots[1].getPixel(middle, middle));
            assertNotEquals(slots[1].getPixel(middle, middle), slots[2].getPixel(middle, middle));
            assertNotEquals(slots[0].getPixel(middle, middle), slots[2].getPixel(middle, middle));
        }
    }
}
