// Stand-in for MPAndroidChart's YAxis.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class YAxis {

    /** Where the labels go. */
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    public Typeface typeface;
    public boolean drawGridLines = true;
    public int labelCount;
    public float spaceTop;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    /**
     * Keeps any count as given, where the library clamps it to a fixed range.
     */
    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public void setSpaceTop(float spaceTop) {
        this.spaceTop = spaceTop;
    }
}
