/*
 * Checks the mean, coefficient of variation and median of four unsorted samples against values
 * worked out by hand.
 */
package com.welberel.libs.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatisticsTest {

    @Test
    public void meanVariationInPercentAndAMedianThatIsASampleValue() {
        Statistics statistics = new Statistics(new double[]{40, 10, 30, 20});

        assertEquals(25.0, statistics.getMean(), 1e-9);
        // Deviations from 25 are 15, 15, 5 and 5, and their squares sum to 500. Divided over all
        // four samples that gives 125, so the deviation is sqrt(125).
        assertEquals(Math.sqrt(125) / 25 * 100, statistics.getCVRatio(), 1e-9);
        assertEquals(30.0, statistics.median(), 1e-9);
    }
}
