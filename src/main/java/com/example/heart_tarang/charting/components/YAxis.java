package com.example.heart_tarang.charting.components;

/** A vertical axis: the left one, against which every data set is drawn, or the right one. */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }
}
