// Stand-in for MPAndroidChart's BarData: x labels and the bar series.
package com.github.mikephil.charting.d;

import java.util.List;

public class a {

    public final List<String> xVals;
    public final List<b> dataSets;
    public float groupSpace;

    public a(List<String> xVals, List<b> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public void a(float groupSpace) {
        this.groupSpace = groupSpace;
    }
}
