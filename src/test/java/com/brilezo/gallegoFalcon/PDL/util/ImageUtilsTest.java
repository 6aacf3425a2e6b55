/*
 * Expects calculateSampleSize to pick the largest shrink factor that keeps the decoded 1000 by 800
 * image at least as large as the requested view, and to give 1 when the view size is zero.
 */
package com.brilezo.gallegoFalcon.PDL.util;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void sampleSizeKeepsTheImageAtLeastAsLargeAsTheView() {
        BitmapFactory.Options image = new BitmapFactory.Options();
        image.outWidth = 1000;
        image.outHeight = 800;

        // 1000/4 by 800/4 is exactly 250 by 200, so 4 still fits; one more pixel on either side
        // must drop the factor to 2.
        assertEquals(4, ImageUtils.calculateSampleSize(image, 250, 200));
        assertEquals(2, ImageUtils.calculateSampleSize(image, 251, 200));
        assertEquals(2, ImageUtils.calculateSampleSize(image, 250, 201));
        assertEquals(1, ImageUtils.calculateSampleSize(image, 0, 0));
    }
}
