// Stand-in for MPAndroidChart's OnChartValueSelectedListener.
package com.github.mikephil.charting.f;

import com.github.mikephil.charting.d.h;

public interface c {

    /** A value was selected. */
    void a(h entry, int dataSetIndex, com.github.mikephil.charting.h.b highlight);

    /** Nothing is selected. */
    void a_();
}
