// Stand-in for MPAndroidChart's Highlight: the selected x index.
package com.github.mikephil.charting.utils;

public class Highlight {

    private final int xIndex;

    public Highlight(int xIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
