// Stand-in for MPAndroidChart's BarDataSet: the entries of one bar series, its label and colour.
package com.github.mikephil.charting.d;

import java.util.List;

public class b {

    public final List<c> entries;
    public final String label;
    public int color = 0xFF8CEAFF;

    public b(List<c> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void c(int color) {
        this.color = color;
    }
}
