/*
 * Opens the user manual from the menu and checks that its recycler holds one item per page of the
 * PDF it shows, three here, each drawn as a bitmap at screen width with A4 proportions and visible
 * ink. Native graphics mode gives the bitmaps real pixels, so darkPixels can count them. Every
 * page is scrolled into view and the looper idled before its holder is read, because the recycler
 * binds holders lazily.
 */
package com.example.heart_tarang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Robolectric's PdfRenderer has no pdfium: standin.ShadowPdfProcessor draws the pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserManualTest {

    @Before
    public void appSetUp() {
        AppHost.prepareStorage();
        AppHost.storeDefaults("lead_3");
    }

    @Test
    public void manualShowsEachPageOfItsPdf() {
        MenuPage menu = AppHost.start(MenuPage.class);
        shadowOf(menu).clickMenuItem(R.id.usermanual);
        UserManual manual = AppHost.followTo(UserManual.class);

        RecyclerView pages = manual.findViewById(R.id.pdfRecyclerView);
        assertEquals(3, pages.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            pages.scrollToPosition(i);
            // Idling the main looper lets the recycler lay out and bind the holder it just
            // scrolled to. Without it, findViewHolderForAdapterPosition can return null.
            shadowOf(Looper.getMainLooper()).idle();
            ImageView page = pages.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.pdfImage);
            Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
            // At the screen's width, A4's height (842 / 595 pt), and with text drawn on white paper.
            assertEquals(manual.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
            // The division is integer division, so a 1080-pixel width gives 1080 * 842 / 595 =
            // 1528 rows, with the fraction dropped.
            assertEquals(bitmap.getWidth() * 842 / 595, bitmap.getHeight());
            assertTrue(darkPixels(bitmap) > 50);
        }
    }

    static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only the lowest byte, the blue channel, is read. White paper gives 255, so
                // anything under 128 counts as ink. For example, 0xFF202020 has 0x20 = 32 there
                // and is counted.
                dark += (bitmap.getPixel(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        return dark;
    }
}
