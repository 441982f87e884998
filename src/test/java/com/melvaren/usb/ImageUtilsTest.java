package com.melvaren.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    /**
     * Dark pixels print, light and transparent ones are paper; the first pixel of a byte is bit
     * 0x80; centring puts the image in the middle of the paper width.
     */
    @Test
    public void darkPixelsBecomeDotsPackedFromTheHighBit() {
        Bitmap image = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        image.setPixel(0, 0, Color.BLACK);
        image.setPixel(3, 0, 0xFFC0C0C0);
        image.setPixel(7, 0, 0xFF404040);

        assertArrayEquals(new byte[]{(byte) 0x81}, ImageUtils.toRasterBytes(image));
        assertArrayEquals(new byte[]{0x08, 0x10}, ImageUtils.toRasterBytes(ImageUtils.alignBitmap(image, 16, 1, false)));
    }

    /** A table column's width (its text size) is taken in 18..38; outside it the column keeps 22. */
    @Test
    public void aColumnWidthInRangeSizesTheTableText() {
        String[] text = {"HR 72"};
        int standard = new PrintColumnRow(384, new PrintColumnParam(text, 50), new PrintColumnParam(text, 50)).render().getHeight();
        PrintColumnParam large = new PrintColumnParam(text, 50, Layout.Alignment.ALIGN_NORMAL, 36);
        PrintColumnParam outOfRange = new PrintColumnParam(text, 50, Layout.Alignment.ALIGN_NORMAL, 90);
        assertTrue(new PrintColumnRow(384, large, large).render().getHeight() > standard);
        assertEquals(standard, new PrintColumnRow(384, outOfRange, outOfRange).render().getHeight());
    }
}
