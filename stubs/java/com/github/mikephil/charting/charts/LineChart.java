// Stand-in for MPAndroidChart's LineChart: keeps the LineData it is given, draws lines, fills and circles simply and calls the value-selected listener on taps.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        Paint p = mPaint;
        Path path = new Path();
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            ILineDataSet set = mData.getDataSetByIndex(d);
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            if (set.isDrawFilledEnabled()) {
                float fillY = set.getFillFormatter() != null
                        ? set.getFillFormatter().getFillLinePosition(set, this) : mAxisLeft.getAxisMinimum();
                path.reset();
                path.moveTo(xPx(set.getEntryForIndex(0).getX()), yPx(fillY));
                for (int i = 0; i < count; i++) {
                    Entry e = set.getEntryForIndex(i);
                    path.lineTo(xPx(e.getX()), yPx(e.getY()));
                }
                path.lineTo(xPx(set.getEntryForIndex(count - 1).getX()), yPx(fillY));
                path.close();
                p.setStyle(Paint.Style.FILL);
                p.setColor(set.getFillColor());
                p.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, p);
                p.setAlpha(255);
            }
            path.reset();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(xPx(e.getX()), yPx(e.getY()));
                } else {
                    path.lineTo(xPx(e.getX()), yPx(e.getY()));
                }
            }
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(dp(set.getLineWidth()));
            p.setColor(set.getColor());
            canvas.drawPath(path, p);
            p.setStyle(Paint.Style.FILL);
            // Circles are drawn at every entry of every set, whereas MPAndroidChart skips them
            // when a set has circles turned off.
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = xPx(e.getX());
                float y = yPx(e.getY());
                p.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), p);
                // The hole is always white and half the circle radius here, ignoring the hole
                // color and hole radius a set carries in MPAndroidChart.
                if (set.isDrawCircleHoleEnabled()) {
                    p.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, p);
                }
                if (set.isDrawValuesEnabled()) {
                    p.setColor(set.getValueTextColor());
                    p.setTextSize(dp(set.getValueTextSize()));
                    p.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatterOf(set).getPointLabel(e), x, y - dp(set.getCircleRadius()) - dp(2), p);
                    p.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
        if (valuesToHighlight()) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = h == null ? null : getEntryForHighlight(h);
                if (e != null) {
                    float x = xPx(e.getX());
                    float y = yPx(e.getY());
                    h.setDraw(x, y);
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(dp(1) / 2f);
                    p.setColor(Color.rgb(255, 187, 115));
                    // Only a vertical highlight line in a fixed color is drawn; MPAndroidChart
                    // uses the set's highlight color and by default also draws a horizontal line.
                    canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, p);
                    p.setStyle(Paint.Style.FILL);
                }
            }
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            ILineDataSet set = mData.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(xPx(e.getX()) - x);
                float dy = Math.abs(yPx(e.getY()) - y);
                float dist = dx * 1000f + dy;
                if (dist < bestDist) {
                    bestDist = dist;
                    best = new Highlight(e.getX(), e.getY(), d);
                }
            }
        }
        return best;
    }

    @Override
    public Entry getEntryForHighlight(Highlight high) {
        ILineDataSet set = mData == null ? null : mData.getDataSetByIndex(high.getDataSetIndex());
        if (set == null) {
            return null;
        }
        Entry found = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == high.getX()) {
                if (e.getY() == high.getY() || Float.isNaN(high.getY())) {
                    return e;
                }
                if (found == null) {
                    found = e;
                }
            }
        }
        return found;
    }
}
