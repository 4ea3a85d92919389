// Stand-in for MPAndroidChart's BarChart: keeps its data, axes, legend and listener; draws plain bars, a tap selects an x index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.d.a;
import com.github.mikephil.charting.d.b;
import com.github.mikephil.charting.d.c;

public class BarChart extends View {

    private final com.github.mikephil.charting.c.f xAxis = new com.github.mikephil.charting.c.f();
    private final com.github.mikephil.charting.c.g axisLeft = new com.github.mikephil.charting.c.g();
    private final com.github.mikephil.charting.c.g axisRight = new com.github.mikephil.charting.c.g();
    private final com.github.mikephil.charting.c.c legend = new com.github.mikephil.charting.c.c();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private com.github.mikephil.charting.f.c listener;
    private a data;
    private String noDataText = "";

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartValueSelectedListener(com.github.mikephil.charting.f.c listener) {
        this.listener = listener;
    }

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

    public com.github.mikephil.charting.c.f getXAxis() {
        return xAxis;
    }

    public com.github.mikephil.charting.c.g getAxisLeft() {
        return axisLeft;
    }

    public com.github.mikephil.charting.c.g getAxisRight() {
        return axisRight;
    }

    public com.github.mikephil.charting.c.c getLegend() {
        return legend;
    }

    public void setData(a data) {
        this.data = data;
    }

    public a getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.xVals.isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float max = 0;
        for (b set : data.dataSets) {
            for (c entry : set.entries) {
                max = Math.max(max, entry.value);
            }
        }
        float slot = getWidth() / (float) data.xVals.size();
        float barWidth = slot * 0.8f / data.dataSets.size();
        for (int s = 0; s < data.dataSets.size(); s++) {
            b set = data.dataSets.get(s);
            paint.setColor(set.color);
            for (c entry : set.entries) {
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
            int xIndex = (int) (event.getX() / (getWidth() / (float) data.xVals.size()));
            for (int s = 0; s < data.dataSets.size(); s++) {
                for (c entry : data.dataSets.get(s).entries) {
                    if (entry.xIndex == xIndex) {
                        listener.a(entry, s, new com.github.mikephil.charting.h.b(xIndex));
                        return true;
                    }
                }
            }
            listener.a_();
        }
        return true;
    }
}
