// Stand-in for MPAndroidChart's RadarChart: keeps the RadarData it is given, draws the web and polygons simply and calls the value-selected listener on taps.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

public class RadarChart extends Chart<RadarData> {

    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private float mRotationAngle = 270f;
    private float mRadius;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) {
            mYAxis.calculate(Math.min(0f, mData.getYMin()), mData.getYMax());
        }
    }

    private int maxEntryCount() {
        int n = 0;
        for (IRadarDataSet set : mData.getDataSets()) {
            n = Math.max(n, set.getEntryCount());
        }
        return n;
    }

    private float angleOf(int index, int count) {
        return mRotationAngle + index * 360f / count;
    }

    private float radiusOf(float value) {
        float range = mYAxis.getAxisMaximum() - mYAxis.getAxisMinimum();
        return range == 0 ? 0 : (value - mYAxis.getAxisMinimum()) / range * mRadius;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        notifyDataSetChanged();
        Paint p = mPaint;
        p.setTextSize(dp(mXAxis.getTextSize()));
        float labelSpace = p.descent() - p.ascent() + dp(8);
        computeContentRect(labelSpace, labelSpace, labelSpace, labelSpace);
        float cx = mContentRect.centerX();
        float cy = mContentRect.centerY();
        mRadius = Math.max(0f, Math.min(mContentRect.width(), mContentRect.height()) / 2f);
        int n = maxEntryCount();
        if (n == 0) {
            return;
        }
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(dp(1) / 2f);
        p.setColor(Color.rgb(122, 122, 122));
        Path path = new Path();
        // The web always has five rings and a fixed thin gray stroke, whereas MPAndroidChart ties
        // the ring count to the y-axis labels and takes colors and widths from the chart's web
        // settings.
        for (int ring = 1; ring <= 5; ring++) {
            float r = mRadius * ring / 5f;
            path.reset();
            for (int i = 0; i < n; i++) {
                double a = Math.toRadians(angleOf(i, n));
                float x = cx + (float) (r * Math.cos(a));
                float y = cy + (float) (r * Math.sin(a));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, p);
        }
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(angleOf(i, n));
            canvas.drawLine(cx, cy, cx + (float) (mRadius * Math.cos(a)), cy + (float) (mRadius * Math.sin(a)), p);
        }
        // Only the x labels around the web are drawn; this stub draws no y-axis labels, which
        // MPAndroidChart shows on the web by default.
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(mXAxis.getTextColor());
            p.setTextAlign(Paint.Align.CENTER);
            float r = mRadius + labelSpace / 2f;
            for (int i = 0; i < n; i++) {
                double a = Math.toRadians(angleOf(i, n));
                canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(i, mXAxis), cx + (float) (r * Math.cos(a)),
                        cy + (float) (r * Math.sin(a)) - (p.descent() + p.ascent()) / 2f, p);
            }
            p.setTextAlign(Paint.Align.LEFT);
        }
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IRadarDataSet set = mData.getDataSetByIndex(d);
            path.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                double a = Math.toRadians(angleOf(i, n));
                float r = radiusOf(set.getEntryForIndex(i).getY());
                float x = cx + (float) (r * Math.cos(a));
                float y = cy + (float) (r * Math.sin(a));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                p.setStyle(Paint.Style.FILL);
                p.setColor(set.getFillColor());
                p.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, p);
                p.setAlpha(255);
            }
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(dp(set.getLineWidth()));
            p.setColor(set.getColor());
            canvas.drawPath(path, p);
            p.setStyle(Paint.Style.FILL);
            if (set.isDrawValuesEnabled()) {
                p.setColor(set.getValueTextColor());
                p.setTextSize(dp(set.getValueTextSize()));
                p.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    double a = Math.toRadians(angleOf(i, n));
                    float r = radiusOf(set.getEntryForIndex(i).getY());
                    canvas.drawText(formatterOf(set).getRadarLabel(set.getEntryForIndex(i)),
                            cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), p);
                }
                p.setTextAlign(Paint.Align.LEFT);
            }
        }
        if (valuesToHighlight()) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = h == null ? null : getEntryForHighlight(h);
                if (e != null) {
                    double a = Math.toRadians(angleOf((int) h.getX(), n));
                    float r = radiusOf(e.getY());
                    float x = cx + (float) (r * Math.cos(a));
                    float y = cy + (float) (r * Math.sin(a));
                    h.setDraw(x, y);
                    IRadarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
                    // A highlight is marked only by a filled circle of fixed size in the set's
                    // color; MPAndroidChart also draws highlight lines and styles the circle from
                    // the set's highlight-circle settings.
                    if (set.isDrawHighlightCircleEnabled()) {
                        p.setColor(set.getColor());
                        canvas.drawCircle(x, y, dp(4), p);
                    }
                }
            }
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mRadius <= 0) {
            return null;
        }
        int n = maxEntryCount();
        float cx = mContentRect.centerX();
        float cy = mContentRect.centerY();
        float dx = x - cx;
        float dy = y - cy;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        if (n == 0 || dist > mRadius) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float rel = ((angle - mRotationAngle) % 360f + 720f) % 360f;
        int index = Math.round(rel / (360f / n)) % n;
        Highlight best = null;
        float bestDiff = Float.MAX_VALUE;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IRadarDataSet set = mData.getDataSetByIndex(d);
            if (index < set.getEntryCount()) {
                Entry e = set.getEntryForIndex(index);
                float diff = Math.abs(radiusOf(e.getY()) - dist);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = new Highlight(index, e.getY(), d);
                }
            }
        }
        return best;
    }

    @Override
    public Entry getEntryForHighlight(Highlight high) {
        IRadarDataSet set = mData == null ? null : mData.getDataSetByIndex(high.getDataSetIndex());
        int index = (int) high.getX();
        return set == null || index < 0 || index >= set.getEntryCount() ? null : set.getEntryForIndex(index);
    }
}
