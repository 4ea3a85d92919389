// Stand-in for MPAndroidChart's XAxis.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/**
 * These values are only stored, and the stub BarChart draws no axis.
 */
public class XAxis {

    /** Where the labels go. */
    public enum XAxisPosition { BOTTOM }

    public XAxisPosition position = XAxisPosition.BOTTOM;
    public Typeface typeface;
    public boolean drawGridLines = true;
    public int spaceBetweenLabels;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setSpaceBetweenLabels(int spaceBetweenLabels) {
        this.spaceBetweenLabels = spaceBetweenLabels;
    }
}
