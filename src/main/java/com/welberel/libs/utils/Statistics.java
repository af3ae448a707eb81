package com.welberel.libs.utils;

import java.util.Arrays;

/**
 * Mean, spread and median of a sample.
 */
public class Statistics {

    /**
     * The caller's array is kept, not copied, so later changes to it show in every result.
     */
    private final double[] data;

    public Statistics(double[] data) {
        this.data = data;
    }

    public double getMean() {
        double sum = 0;
        for (double d : data) sum += d;
        return sum / data.length;
    }

    private double getStdDev() {
        double mean = getMean(), sum = 0;
        for (double d : data) sum += (d - mean) * (d - mean);
        // Divides by n, not n - 1: for {2, 4} the mean is 3 and the deviation 1.
        return Math.sqrt(sum / data.length);
    }

    /**
     * Coefficient of variation in percent: standard deviation over mean, times 100.
     */
    public double getCVRatio() {
        // For {2, 4} this is 1 / 3 * 100, about 33.3.
        return getStdDev() / getMean() * 100;
    }

    /**
     * The middle value of the sorted sample, the upper one of the two middle values for an even
     * count, so it is always one of the sample's own values.
     */
    public double median() {
        // Sorts a copy so the caller's array keeps its order. {1, 5, 3, 9} sorts to {1, 3, 5, 9},
        // and index 2 gives 5.
        double[] sorted = data.clone();
        Arrays.sort(sorted);
        return sorted[sorted.length / 2];
    }
}
