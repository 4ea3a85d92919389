// Stand-in for MPAndroidChart's Highlight: the selected x index.
package com.github.mikephil.charting.h;

public class b {

    private final int xIndex;

    public b(int xIndex) {
        this.xIndex = xIndex;
    }

    public int b() {
        return xIndex;
    }
}
