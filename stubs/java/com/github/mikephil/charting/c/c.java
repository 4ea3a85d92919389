// Stand-in for MPAndroidChart's Legend, under the short names the code uses.
package com.github.mikephil.charting.c;

public class c {

    /** Legend position. */
    public enum c_2 { BELOW_CHART_CENTER }

    /** Legend form. */
    public enum b { SQUARE }

    public c_2 position = c_2.BELOW_CHART_CENTER;
    public b form = b.SQUARE;
    public float formSize;
    public float textSize;
    public float xEntrySpace;

    public void a(c_2 position) {
        this.position = position;
    }

    public void a(b form) {
        this.form = form;
    }

    public void b(float formSize) {
        this.formSize = formSize;
    }

    public void a(float textSize) {
        this.textSize = textSize;
    }

    public void c(float xEntrySpace) {
        this.xEntrySpace = xEntrySpace;
    }
}
