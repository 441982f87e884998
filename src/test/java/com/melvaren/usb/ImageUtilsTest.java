package com.melvaren.usb;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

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
}
