/*
 * Feeds each notch filter a 1 Hz wave with a 50 Hz tone of amplitude 0.5 added. It checks the
 * returned length, and that away from the ends only the 1 Hz wave is left, within 0.02.
 */
package com.example.heart_tarang.notch_filter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.function.BiFunction;

import org.junit.Test;

public class NotchFilterTest {

    @Test
    public void removesMainsKeepsSlowWaveAndReturnsOutputLength() {
        // Each call gives the sampling rate, then the output length: 5 s at 217 Hz, and 10 s at
        // 250 Hz and at 594 Hz.
        check(NotchFilter_Lead12::notchfilter_lead12, 217, 1085);
        check(NotchFilter_Lead6::notchfilter_lead6, 250, 2500);
        check(NotchFilter_Lead3::notchfilter_lead3, 594, 5940);
    }

    private static void check(BiFunction<ArrayList<Double>, Integer, ArrayList<Double>> notch, double fs, int length) {
        ArrayList<Double> input = new ArrayList<>();
        for (int i = 0; i < length + 10; i++) {
            input.add(slow(i / fs) + 0.5 * Math.sin(2 * Math.PI * 50 * i / fs + 0.7));
        }
        ArrayList<Double> output = notch.apply(input, length);
        assertEquals(length, output.size());
        // The first and last 100 samples are not checked, which leaves room for the filter's edge
        // effects.
        for (int i = 100; i < length - 100; i++) {
            assertEquals("sample " + i + " at " + fs + " Hz", slow(i / fs), output.get(i), 0.02);
        }
    }

    private static double slow(double t) {
        return 0.3 + Math.sin(2 * Math.PI * t);
    }
}
