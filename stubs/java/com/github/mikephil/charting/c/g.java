// Stand-in for MPAndroidChart's YAxis, under the short names the code uses.
package com.github.mikephil.charting.c;

import android.graphics.Typeface;

public class g {

    /** Where the labels go. */
    public enum b { OUTSIDE_CHART }

    public b position = b.OUTSIDE_CHART;
    public Typeface typeface;
    public boolean drawGridLines = true;
    public int labelCount;
    public float spaceTop;

    public void a(b position) {
        this.position = position;
    }

    public void a(Typeface typeface) {
        this.typeface = typeface;
    }

    public void a(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void a(int labelCount) {
        this.labelCount = labelCount;
    }

    public void b(float spaceTop) {
        this.spaceTop = spaceTop;
    }
}
