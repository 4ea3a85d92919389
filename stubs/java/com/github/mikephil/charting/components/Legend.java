// Stand-in for MPAndroidChart's Legend.
package com.github.mikephil.charting.components;

/**
 * These values are only stored, and the stub BarChart never draws a legend.
 */
public class Legend {

    /** Legend position. */
    public enum LegendPosition { BELOW_CHART_CENTER }

    /** Legend form. */
    public enum LegendForm { SQUARE }

    public LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
    public LegendForm form = LegendForm.SQUARE;
    public float formSize;
    public float textSize;
    public float xEntrySpace;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setXEntrySpace(float xEntrySpace) {
        this.xEntrySpace = xEntrySpace;
    }
}
