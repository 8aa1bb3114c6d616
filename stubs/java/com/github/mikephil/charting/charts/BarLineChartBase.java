// Stand-in for MPAndroidChart's BarLineChartBase: an x/y chart with left and right axes, grid and axis labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDrawGridBackground;
    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mPinchZoomEnabled;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    protected float xPx(float x) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return mContentRect.left + (range == 0 ? 0.5f : (x - mXAxis.getAxisMinimum()) / range) * mContentRect.width();
    }

    protected float yPx(float y) {
        float range = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        return mContentRect.bottom - (range == 0 ? 0.5f : (y - mAxisLeft.getAxisMinimum()) / range) * mContentRect.height();
    }

    static List<Float> axisValues(AxisBase axis) {
        List<Float> values = new ArrayList<>();
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        int count = axis.getLabelCount();
        if (max <= min) {
            values.add(min);
            return values;
        }
        if (axis instanceof YAxis && count > 1) {
            float step = (max - min) / (count - 1);
            for (int i = 0; i < count; i++) {
                values.add(min + step * i);
            }
            return values;
        }
        double interval = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        int sig = (int) (interval / magnitude);
        interval = sig > 5 ? 10 * magnitude : sig > 2 ? 5 * magnitude : sig > 1 ? 2 * magnitude : magnitude;
        if (axis.isGranularityEnabled() && interval < axis.getGranularity()) {
            interval = axis.getGranularity();
        }
        for (double v = Math.ceil(min / interval) * interval; v <= max + interval * 1e-6; v += interval) {
            values.add((float) v);
        }
        return values;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        notifyDataSetChanged();
        Paint p = mPaint;
        p.setStyle(Paint.Style.FILL);
        List<Float> leftValues = axisValues(mAxisLeft);
        float leftWidth = 0;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            p.setTextSize(dp(mAxisLeft.getTextSize()));
            for (float v : leftValues) {
                leftWidth = Math.max(leftWidth, p.measureText(mAxisLeft.getValueFormatter().getAxisLabel(v, mAxisLeft)));
            }
            leftWidth += dp(6);
        }
        float rightWidth = dp(8);
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            p.setTextSize(dp(mAxisRight.getTextSize()));
            for (float v : leftValues) {
                rightWidth = Math.max(rightWidth, p.measureText(mAxisRight.getValueFormatter().getAxisLabel(v, mAxisRight)) + dp(6));
            }
        }
        p.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()
                ? p.descent() - p.ascent() + dp(mXAxis.getYOffset()) : 0;
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float legendHeight = 0;
        if (mLegend.isEnabled() && mLegend.getForm() != Legend.LegendForm.NONE && !mLegend.isDrawInsideEnabled()) {
            p.setTextSize(dp(mLegend.getTextSize()));
            legendHeight = p.descent() - p.ascent() + dp(4);
        }
        boolean legendTop = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        computeContentRect(leftWidth + dp(8), dp(8) + (xTop ? xLabelHeight : 0) + (legendTop ? legendHeight : 0),
                rightWidth, dp(4) + (xTop ? 0 : xLabelHeight) + (legendTop ? 0 : legendHeight));
        if (mDrawGridBackground) {
            p.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContentRect, p);
        }
        p.setStrokeWidth(dp(1) / 2f);
        if (mAxisLeft.isEnabled()) {
            for (float v : leftValues) {
                float y = yPx(v);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    p.setStyle(Paint.Style.STROKE);
                    p.setColor(Color.rgb(204, 204, 204));
                    p.setPathEffect(mAxisLeft.getGridDashPathEffect());
                    canvas.drawLine(mContentRect.left, y, mContentRect.right, y, p);
                    p.setPathEffect(null);
                }
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    p.setStyle(Paint.Style.FILL);
                    p.setTextSize(dp(mAxisLeft.getTextSize()));
                    p.setColor(mAxisLeft.getTextColor());
                    p.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(mAxisLeft.getValueFormatter().getAxisLabel(v, mAxisLeft), mContentRect.left - dp(4),
                            y - (p.descent() + p.ascent()) / 2f, p);
                    p.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
        if (mXAxis.isEnabled()) {
            for (float v : axisValues(mXAxis)) {
                float x = xPx(v);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    p.setStyle(Paint.Style.STROKE);
                    p.setColor(Color.rgb(204, 204, 204));
                    p.setPathEffect(mXAxis.getGridDashPathEffect());
                    canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, p);
                    p.setPathEffect(null);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    p.setStyle(Paint.Style.FILL);
                    p.setTextSize(dp(mXAxis.getTextSize()));
                    p.setColor(mXAxis.getTextColor());
                    p.setTextAlign(Paint.Align.CENTER);
                    float y = xTop ? mContentRect.top - dp(mXAxis.getYOffset()) - p.descent()
                            : mContentRect.bottom + dp(mXAxis.getYOffset()) - p.ascent();
                    canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(v, mXAxis), x, y, p);
                    p.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.GRAY);
        canvas.drawLine(mContentRect.left, mContentRect.bottom, mContentRect.right, mContentRect.bottom, p);
        if (mAxisLeft.isEnabled()) {
            canvas.drawLine(mContentRect.left, mContentRect.top, mContentRect.left, mContentRect.bottom, p);
        }
        p.setStyle(Paint.Style.FILL);
        drawData(canvas);
    }

    protected abstract void drawData(Canvas canvas);
}
