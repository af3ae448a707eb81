/*
 * One drawn stroke: a sequence number, a stroke color string, a width, an encoded path string and
 * a total length that is set separately. Being Serializable, all five fields are part of its Java
 * serialization form.
 */
package com.welberel.ldibest.data;

import java.io.Serializable;

public class SketchPathData implements Serializable {
    private int no;
    private String strokeColor;
    private int strokeWidth;
    private String pathData;
    /**
     * Not set by the constructor, so it stays 0.0 until setTotalLength is called.
     */
    private double totalLength;

    public SketchPathData(int no, String strokeColor, int strokeWidth, String pathData) {
        this.no = no;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.pathData = pathData;
    }

    public int getNo() {
        return no;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public String getPathData() {
        return pathData;
    }

    @Override
    public String toString() {
        // Leaves out totalLength.
        return "no: " + String.valueOf(no) + ", color: " + strokeColor + ", width: " + String.valueOf(strokeWidth) + ", data: " + pathData;
    }

    public double getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(double totalLength) {
        this.totalLength = totalLength;
    }
}
