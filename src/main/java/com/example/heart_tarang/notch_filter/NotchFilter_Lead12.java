package com.example.heart_tarang.notch_filter;

import java.util.ArrayList;

/** 50 Hz notch for 12-lead and single-lead streams, sampled at 200 Hz (see MainsNotch). */
public class NotchFilter_Lead12 {

    public static ArrayList<Double> notchfilter_lead12(ArrayList<Double> input, int outputLength) {
        return MainsNotch.filter(input, outputLength, 200);
    }
}
