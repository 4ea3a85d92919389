// Stand-in for MPAndroidChart's BarEntry.
package com.github.mikephil.charting.d;

public class c extends h {

    public c(float value, int xIndex) {
        super(value, xIndex);
    }
}
