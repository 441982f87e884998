/*
 * Configuration objects (legend, description, axes) are handed out through getters and read again
 * on every draw, while the data, window start and window width are volatile fields that any thread
 * may set before posting a repaint. onDraw takes one snapshot of the data, derives the x window,
 * shrinks the plot rectangle to make room for the axis labels and the legend, draws the axes, then
 * draws the clipped line segments while holding the data's lock, and finally the legend. One text
 * paint is restyled before each use, and one float buffer of segment endpoints is reused across
 * draws.
 */
package com.example.heart_tarang.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.heart_tarang.charting.components.AxisBase;
import com.example.heart_tarang.charting.components.Description;
import com.example.heart_tarang.charting.components.Legend;
import com.example.heart_tarang.charting.components.XAxis;
import com.example.heart_tarang.charting.components.YAxis;
import com.example.heart_tarang.charting.data.Entry;
import com.example.heart_tarang.charting.data.LineData;
import com.example.heart_tarang.charting.data.LineDataSet;
import com.example.heart_tarang.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.List;

/**
 * Draws each data set of its LineData as a line, over the x window that starts at the position
 * given to moveViewToX (kept inside the x axis range) and is as wide as the x axis range or the
 * visible x range maximum, whichever is less; y runs from the left axis minimum to its maximum.
 * The screens change the data and the window from their feed thread too, so repaints are posted.
 */
public class LineChart extends View {

    /**
     * The chart owns these components; callers change them through the getters and the next draw
     * picks the changes up.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    /**
     * Shared by the axes and the legend; styleText or drawLegend sets its colour, size and
     * typeface before each use.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Endpoint buffer reused across draws, four floats per segment; it grows and never shrinks,
     * and only onDraw touches it, on the UI thread.
     */
    private float[] points = new float[0];
    /**
     * volatile so that a LineData set from the feed thread is seen by the UI thread's next draw.
     */
    private volatile LineData data;
    /**
     * Negative infinity means "start at the axis minimum", because onDraw clamps the window start
     * up to that minimum.
     */
    private volatile float viewX = Float.NEGATIVE_INFINITY;
    /**
     * MAX_VALUE means no limit: the minimum taken in onDraw then picks the full x axis range.
     */
    private volatile float visibleXRangeMaximum = Float.MAX_VALUE;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setColor(Color.LTGRAY);
    }

    public void setData(LineData data) {
        this.data = data;
        // postInvalidate may be called from any thread, unlike invalidate.
        postInvalidate();
    }

    public LineData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    // The screens fix the visible x range to the whole x axis range, which leaves nothing to drag
    // or zoom, and draw no markers or grid background; these switches therefore change nothing.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawMarkers(boolean enabled) {
    }

    /** The narrowest window zooming may reach; this chart does not zoom. */
    public void setVisibleXRangeMinimum(float range) {
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        postInvalidate();
    }

    public void notifyDataSetChanged() {
        // Entries are read fresh on every draw, so a repaint is all that is needed.
        postInvalidate();
    }

    /** Puts x at the window's left edge, as far as the x axis range allows. */
    public void moveViewToX(float x) {
        viewX = x;
        postInvalidate();
    }

    /** Removes every data set; the LineData stays set. */
    public void clearValues() {
        // A local copy, so a concurrent setData cannot swap the data between the null check and
        // the call.
        LineData d = data;
        if (d != null) {
            d.clearValues();
        }
        postInvalidate();
    }

    /** Shows the whole x axis range from its minimum, until a visible range is set again. */
    public void fitScreen() {
        viewX = Float.NEGATIVE_INFINITY;
        visibleXRangeMaximum = Float.MAX_VALUE;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One snapshot for the whole draw; the lines and the legend use the same LineData even if
        // setData runs meanwhile.
        LineData d = data;
        // The window width: with an x axis from 0 to 10 and a visible maximum of 4, xRange is 4.
        float xRange = Math.min(xAxis.getAxisMaximum() - xAxis.getAxisMinimum(), visibleXRangeMaximum);
        float yMin = axisLeft.getAxisMinimum();
        float yRange = axisLeft.getAxisMaximum() - yMin;
        // The negated comparisons also reject NaN; an empty or inverted range draws nothing and so
        // never divides by zero below.
        if (d == null || !(xRange > 0) || !(yRange > 0)) {
            return;
        }
        // The window start is clamped so the window stays inside the axis: with the axis at 0 to
        // 10 and xRange 4, viewX 8 becomes 6 (window 6 to 10), and negative infinity becomes 0.
        float left = Math.max(xAxis.getAxisMinimum(), Math.min(viewX, xAxis.getAxisMaximum() - xRange));
        float dp = getResources().getDisplayMetrics().density;
        float gap = 4 * dp;
        // The side margins hold the widest label of each y axis, so labels sit outside the plot
        // area.
        RectF c = new RectF(labelWidth(axisLeft, dp, gap), 0, getWidth() - labelWidth(axisRight, dp, gap), getHeight());
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            // Room below for the x labels: their text height plus one gap.
            c.bottom -= xAxis.getTextSize() * dp + gap;
        }
        if (legend.isEnabled()) {
            // Room for the legend row: its 10 dp text plus a gap above and below.
            c.bottom -= 10 * dp + 2 * gap;
        }
        // The axes and grid are drawn first so the data lines paint over them.
        drawXAxis(canvas, c, left, xRange, dp, gap);
        drawYAxis(canvas, axisLeft, c, false, dp, gap);
        drawYAxis(canvas, axisRight, c, true, dp, gap);

        canvas.save();
        // Clipping trims segments that cross the window's edges, or stray outside the y range, to
        // the plot area.
        canvas.clipRect(c);
        // Holding the data's lock keeps the feed thread from adding or clearing entries while the
        // lists are iterated.
        synchronized (d) {
            for (ILineDataSet s : d.getDataSets()) {
                LineDataSet set = (LineDataSet) s;
                List<Entry> entries = set.getEntries();
                int n = 0;
                // Entries are joined in pairs, so a set with a single entry draws nothing.
                for (int i = 1; i < entries.size(); i++) {
                    Entry a = entries.get(i - 1);
                    Entry b = entries.get(i);
                    // Only segments that lie wholly left or right of the window are skipped; a
                    // segment crossing an edge is kept and clipped.
                    if (Math.max(a.getX(), b.getX()) < left || Math.min(a.getX(), b.getX()) > left + xRange) {
                        continue;
                    }
                    // The buffer doubles plus four, so growth is amortised: lengths go 0, 4, 12,
                    // 28 as segments are added.
                    if (points.length < n + 4) {
                        points = Arrays.copyOf(points, 2 * n + 4);
                    }
                    // Maps x linearly across the plot: with left 6, xRange 4, c.left 40 and a
                    // width of 400, x 8 lands at 40 + 0.5 × 400 = 240.
                    points[n++] = c.left + (a.getX() - left) / xRange * c.width();
                    // Screen y grows downward, so larger values are measured up from the bottom
                    // edge.
                    points[n++] = c.bottom - (a.getY() - yMin) / yRange * c.height();
                    points[n++] = c.left + (b.getX() - left) / xRange * c.width();
                    points[n++] = c.bottom - (b.getY() - yMin) / yRange * c.height();
                }
                linePaint.setColor(set.getColor());
                linePaint.setStrokeWidth(set.getLineWidth() * dp);
                // Only the first n floats are drawn; stale values from an earlier, longer draw
                // beyond n are ignored.
                canvas.drawLines(points, 0, n, linePaint);
            }
        }
        canvas.restore();

        if (legend.isEnabled()) {
            // The legend's baseline sits one gap above the view's bottom, inside the row reserved
            // earlier.
            drawLegend(canvas, d, c.left, getHeight() - gap, dp, gap);
        }
    }

    private void drawXAxis(Canvas canvas, RectF c, float left, float range, float dp, float gap) {
        if (!xAxis.isEnabled()) {
            return;
        }
        styleText(xAxis, dp);
        // Steps cover only the visible window, so labels move with it as the window slides.
        for (float v : xAxis.getSteps(left, left + range)) {
            float x = c.left + (v - left) / range * c.width();
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, c.top, x, c.bottom, gridPaint);
            }
            String label = label(xAxis, v);
            if (label != null && xAxis.isDrawLabelsEnabled()) {
                float w = textPaint.measureText(label);
                float tx = x - w / 2;
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    // Keeps each label within the plot's width, so the end labels are not cut off
                    // at the view's edges.
                    tx = Math.max(c.left, Math.min(tx, c.right - w));
                }
                // The label's baseline sits one gap plus the text height below the axis line.
                canvas.drawText(label, tx, c.bottom + gap + xAxis.getTextSize() * dp, textPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(c.left, c.bottom, c.right, c.bottom, gridPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, RectF c, boolean right, float dp, float gap) {
        float min = axis.getAxisMinimum();
        float range = axis.getAxisMaximum() - min;
        // An axis with no range is skipped; its steps could not be placed, as the mapping below
        // divides by the range.
        if (!axis.isEnabled() || !(range > 0)) {
            return;
        }
        styleText(axis, dp);
        for (float v : axis.getSteps(min, axis.getAxisMaximum())) {
            float y = c.bottom - (v - min) / range * c.height();
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(c.left, y, c.right, y, gridPaint);
            }
            String label = label(axis, v);
            if (label != null && axis.isDrawLabelsEnabled()) {
                // Right-axis labels start one gap past the right edge; left-axis labels end one
                // gap before the left edge.
                float x = right ? c.right + gap : c.left - gap - textPaint.measureText(label);
                // Shifting the baseline down by a third of the text size puts the label roughly
                // centred on its grid line.
                canvas.drawText(label, x, y + axis.getTextSize() * dp / 3, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = right ? c.right : c.left;
            canvas.drawLine(x, c.top, x, c.bottom, gridPaint);
        }
    }

    /** Room the axis labels take beside the chart, 0 when none are drawn. */
    private float labelWidth(YAxis axis, float dp, float gap) {
        // The same condition drawYAxis uses for labels, so room is reserved exactly when labels
        // will be drawn.
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0;
        }
        // Styling first is needed because measureText depends on the paint's size and typeface.
        styleText(axis, dp);
        float width = 0;
        for (float v : axis.getSteps(axis.getAxisMinimum(), axis.getAxisMaximum())) {
            String label = label(axis, v);
            if (label != null) {
                // Each label's width plus one gap on each side; the widest label sets the margin.
                width = Math.max(width, textPaint.measureText(label) + 2 * gap);
            }
        }
        return width;
    }

    /** A short line in each set's colour followed by the set's label. */
    private void drawLegend(Canvas canvas, LineData d, float x, float baseline, float dp, float gap) {
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextSize(10 * dp);
        // A null typeface gives the default one, so legend text does not inherit an axis typeface.
        textPaint.setTypeface(null);
        synchronized (d) {
            for (ILineDataSet s : d.getDataSets()) {
                LineDataSet set = (LineDataSet) s;
                linePaint.setColor(set.getColor());
                linePaint.setStrokeWidth(set.getLineWidth() * dp);
                canvas.drawLine(x, baseline - 3 * dp, x + 16 * dp, baseline - 3 * dp, linePaint);
                // Moves past the 16 dp line sample and one gap before the label.
                x += 16 * dp + gap;
                canvas.drawText(set.getLabel(), x, baseline, textPaint);
                // Two gaps separate one entry's label from the next entry's line.
                x += textPaint.measureText(set.getLabel()) + 2 * gap;
            }
        }
    }

    private void styleText(AxisBase axis, float dp) {
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(axis.getTextSize() * dp);
        textPaint.setTypeface(axis.getTypeface());
    }

    /** The formatter's label for v, or null when it gives none (null or blank). */
    private static String label(AxisBase axis, float v) {
        String label = axis.getValueFormatter().getFormattedValue(v, axis);
        // Blank labels count as none, but their steps still get grid lines.
        return label == null || label.trim().isEmpty() ? null : label;
    }
}
