/*
 * Holds an axis's settings, which LineChart reads on every draw, and turns them into the values
 * where labels and grid lines fall. The setters store values as given; getSteps combines the range
 * passed in with granularity and labelCount to choose a step and a first value aligned to that
 * step.
 */
package com.example.heart_tarang.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.example.heart_tarang.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * What an axis shows: its value range, where its labels and grid lines fall (every granularity
 * step, stepped wider when that gives more than labelCount steps), and how they look.
 */
public class AxisBase {

    private boolean enabled = true;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private Typeface typeface;
    /**
     * Both bounds start at 0, so an axis whose range is never set has an empty range, and
     * LineChart draws nothing against it.
     */
    private float axisMinimum;
    private float axisMaximum;
    /**
     * The smallest spacing between steps; wider steps are always whole multiples of it.
     */
    private float granularity = 1f;
    /**
     * The most steps wanted before the spacing is widened.
     */
    private int labelCount = 6;
    /**
     * By default up to two decimals are shown: 2.5 shows as "2.5" and 3 as "3".
     */
    private IAxisValueFormatter valueFormatter = (value, axis) -> new DecimalFormat("0.##").format(value);

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** Labels show only when enabled, drawn and of a size above 0. */
    public boolean isDrawLabelsEnabled() {
        return drawLabels && textSize > 0;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** Label size in dp. */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The values from min to max (both included) at which labels and grid lines fall. */
    public float[] getSteps(float min, float max) {
        // The step is the smallest multiple of granularity giving at most labelCount intervals:
        // for 0 to 10 with granularity 1 and 6 labels, 10 / 6 = 1.67, rounded up to 2.
        float step = granularity * Math.max(1f, (float) Math.ceil((max - min) / granularity / labelCount));
        // The first multiple of the step at or above min: for min -3 and step 2, ceil(-1.5) = -1,
        // so the first step is -2.
        float first = (float) Math.ceil(min / step) * step;
        // The 1e-4 tolerance keeps max itself when float rounding leaves the quotient just under a
        // whole number: 0 to 10 by 2 gives 5 + 1 = 6 steps.
        int count = max < first ? 0 : (int) ((max - first) / step + 1e-4f) + 1;
        float[] steps = new float[count];
        for (int i = 0; i < count; i++) {
            // Each value is computed from first instead of being summed step by step, so rounding
            // errors do not add up.
            steps[i] = first + i * step;
        }
        return steps;
    }
}
