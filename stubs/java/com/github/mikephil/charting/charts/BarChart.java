// Stand-in for MPAndroidChart's BarChart: keeps its data, axes, legend and listener; draws plain bars, a tap selects an x index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartValueSelectedListener listener;
    private BarData data;
    private String noDataText = "";

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * This is ignored, as are the description, value count, pinch zoom and grid background setters
     * below, which MPAndroidChart applies.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDescription(String description) {
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Axes, legend and value labels are never drawn, only the bars or the no-data text. Bars
        // are scaled so the largest value fills the height.
        if (data == null || data.xVals.isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float max = 0;
        for (BarDataSet set : data.dataSets) {
            for (BarEntry entry : set.entries) {
                max = Math.max(max, entry.value);
            }
        }
        float slot = getWidth() / (float) data.xVals.size();
        float barWidth = slot * 0.8f / data.dataSets.size();
        for (int s = 0; s < data.dataSets.size(); s++) {
            BarDataSet set = data.dataSets.get(s);
            paint.setColor(set.color);
            for (BarEntry entry : set.entries) {
                float left = entry.xIndex * slot + slot * 0.1f + s * barWidth;
                float top = max > 0 ? getHeight() * (1 - entry.value / max) : getHeight();
                canvas.drawRect(left, top, left + barWidth, getHeight(), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null && data != null
                && !data.xVals.isEmpty()) {
            // For example, x = 250 on a 500-wide chart of 4 labels gives slot 125 and index 2. The
            // first entry at that index in any set is reported, and no highlight is drawn.
            int xIndex = (int) (event.getX() / (getWidth() / (float) data.xVals.size()));
            for (int s = 0; s < data.dataSets.size(); s++) {
                for (BarEntry entry : data.dataSets.get(s).entries) {
                    if (entry.xIndex == xIndex) {
                        listener.onValueSelected(entry, s, new Highlight(xIndex));
                        return true;
                    }
                }
            }
            listener.onNothingSelected();
        }
        return true;
    }
}
