/*
 * Renders the app's LineChart into a 200 by 100 bitmap and reads pixels to check where lines fall.
 * chart builds a chart with fixed axis ranges and one blue set, draw paints it into a fresh
 * bitmap, and lineAt looks for the set's colour within a row either side of a given row. The tests
 * cover a flat line across the range, moveViewToX past the end of the data, and clearValues
 * followed by new entries in the same LineData. Native graphics mode is what gives the bitmaps
 * real pixels.
 */
package com.example.heart_tarang.charting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.example.heart_tarang.charting.charts.LineChart;
import com.example.heart_tarang.charting.data.Entry;
import com.example.heart_tarang.charting.data.LineData;
import com.example.heart_tarang.charting.data.LineDataSet;
import com.example.heart_tarang.charting.formatter.IndexAxisValueFormatter;
import com.example.heart_tarang.charting.utils.ColorTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartTest {

    /**
     * Both chart and lineAt use this one colour, so a change here moves the set and the pixel
     * check together.
     */
    private static final int BLUE = ColorTemplate.getHoloBlue();

    /** A 200 x 100 chart set up as a single-lead screen does, x 0..10, y 0..4, one blue set. */
    private static LineChart chart(LineData data) {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication(), null);
        chart.setData(data);
        chart.getLegend().setEnabled(false);
        chart.getXAxis().setTextSize(0);
        chart.getXAxis().setAxisMinimum(0f);
        chart.getXAxis().setAxisMaximum(10f);
        chart.getAxisLeft().setValueFormatter(new IndexAxisValueFormatter(new String[]{"0", "1", "2", "3", "4"}));
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setAxisMaximum(4f);
        chart.getAxisRight().setEnabled(false);
        LineDataSet set = new LineDataSet(null, "Dynamic Data");
        set.setColor(BLUE);
        set.setLineWidth(2f);
        // The set goes into the same LineData object the chart already holds, so entries added
        // later at set index 0 land in it.
        data.addDataSet(set);
        // Laying out to fixed bounds gives the chart its size without a parent view. draw then
        // uses the same 200 by 100.
        chart.layout(0, 0, 200, 100);
        return chart;
    }

    private static Bitmap draw(LineChart chart) {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether the set's colour (within antialiasing) is at column x within a pixel of row y. */
    private static boolean lineAt(Bitmap b, int x, int y) {
        for (int row = y - 1; row <= y + 1; row++) {
            int p = b.getPixel(x, row);
            // Alpha must be full and the summed channel distance from BLUE must stay under 12, so
            // pale antialiased edge pixels fail. That is why three rows are tried to find the
            // line's core.
            if (Color.alpha(p) == 255 && Math.abs(Color.red(p) - Color.red(BLUE)) + Math.abs(Color.green(p) - Color.green(BLUE))
                    + Math.abs(Color.blue(p) - Color.blue(BLUE)) < 12) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void drawsEachSetAsALineInItsColourOverTheAxisRanges() {
        LineData data = new LineData();
        LineChart chart = chart(data);
        for (int x = 0; x <= 10; x++) {
            data.addEntry(new Entry(x, 1f), 0);
        }
        Bitmap bitmap = draw(chart);
        // y = 1 of 0..4 lies a quarter up from the bottom, at row 75, all across the chart
        for (int column = 50; column < 200; column += 50) {
            assertTrue("column " + column, lineAt(bitmap, column, 75));
            assertFalse("column " + column, lineAt(bitmap, column, 25));
        }
    }

    @Test
    public void moveViewToXPastTheEndShowsTheLastWindow() {
        LineData data = new LineData();
        LineChart chart = chart(data);
        for (int x = 0; x <= 10; x++) {
            // Entries at x 0 to 5 sit at y 1, and entries at x 6 to 10 at y 3, so the window being
            // shown decides which row the line appears at.
            data.addEntry(new Entry(x, x <= 5 ? 1f : 3f), 0);
        }
        chart.setVisibleXRangeMaximum(5f);
        // the screens pass the entry count, past the last x: the window stops at x 5..10
        chart.moveViewToX(data.getEntryCount());
        Bitmap bitmap = draw(chart);
        // With x 5 to 10 spread over 200 columns, column 150 lies near x 8.75, where y is 3, three
        // quarters up at row 25.
        assertTrue(lineAt(bitmap, 150, 25));
        assertFalse(lineAt(bitmap, 150, 75));
    }

    @Test
    public void clearValuesLeavesNoSetAndTheSameDataTakesANewOne() {
        LineData data = new LineData();
        LineChart chart = chart(data);
        data.addEntry(new Entry(0, 1f), 0);
        // clearValues empties the chart's LineData itself, so the same data object has no set at
        // index 0 afterwards.
        chart.clearValues();
        assertNull(data.getDataSetByIndex(0));
        // an entry for a set cleared meanwhile (by the other thread) is dropped
        data.addEntry(new Entry(1, 1f), 0);
        data.addDataSet(new LineDataSet(null, "Dynamic Data"));
        data.addEntry(new Entry(0, 2f), 0);
        // Only the entry added after the new set exists counts: the one added while no set was
        // present was not kept.
        assertEquals(1, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(1, data.getEntryCount());
    }
}
