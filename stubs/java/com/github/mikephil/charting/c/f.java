// Stand-in for MPAndroidChart's XAxis, under the short names the code uses.
package com.github.mikephil.charting.c;

import android.graphics.Typeface;

public class f {

    /** Where the labels go. */
    public enum a { BOTTOM }

    public a position = a.BOTTOM;
    public Typeface typeface;
    public boolean drawGridLines = true;
    public int spaceBetweenLabels;

    public void a(a position) {
        this.position = position;
    }

    public void a(Typeface typeface) {
        this.typeface = typeface;
    }

    public void a(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void a(int spaceBetweenLabels) {
        this.spaceBetweenLabels = spaceBetweenLabels;
    }
}
