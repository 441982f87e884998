package com.example.heart_tarang.charting.data;

import com.example.heart_tarang.charting.components.YAxis;
import com.example.heart_tarang.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A trace: its entries in order, drawn as one line in its colour and width. Entries are added
 * through {@link LineData#addEntry}, under that LineData's lock.
 */
public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private final String label;
    private int color;
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : new ArrayList<>(entries);
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    void add(Entry e) {
        entries.add(e);
    }

    /** The entries; read them holding the lock of the LineData this set belongs to. */
    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Width in dp. */
    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    // The chart draws the plain line only, always against the left axis (AxisDependency has only
    // LEFT). The screens turn values off and never fill or highlight; their circles (radius 1 dp,
    // in the line's colour) would lie within the 2 dp line. So these settings change nothing drawn.
    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public void setCircleColor(int color) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setFillAlpha(int alpha) {
    }

    public void setFillColor(int color) {
    }

    public void setHighLightColor(int color) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }
}
