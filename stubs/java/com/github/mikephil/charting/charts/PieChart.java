// Stand-in for MPAndroidChart's PieChart: keeps the data it is given, draws it simply and calls back the listeners.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private CharSequence mCenterText = "";
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mDrawEntryLabels = true;
    private final RectF mCircleBox = new RectF();
    private float mRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /**
     * The flag is only stored, so dragging never turns the pie in this stub, unlike MPAndroidChart
     * when rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(set.getEntryForIndex(i).getLabel());
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float legendSpace = 0;
        if (mLegend.isEnabled() && mLegend.getForm() != Legend.LegendForm.NONE && !mLegend.isDrawInsideEnabled()) {
            mPaint.setTextSize(dp(mLegend.getTextSize()));
            legendSpace = mPaint.descent() - mPaint.ascent();
        }
        PieDataSet set = mData.getDataSet();
        float shift = dp(set.getSelectionShift());
        computeContentRect(shift, shift, shift, shift + legendSpace);
        float cx = mContentRect.centerX();
        float cy = mContentRect.centerY();
        mRadius = Math.max(0f, Math.min(mContentRect.width(), mContentRect.height()) / 2f);
        float sum = mData.getYValueSum();
        float angle = mRotationAngle;
        Paint p = mPaint;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = sum == 0 ? 0 : e.getY() / sum * 360f;
            float r = mRadius + (isHighlighted(i) ? shift : 0);
            mCircleBox.set(cx - r, cy - r, cx + r, cy + r);
            p.setStyle(Paint.Style.FILL);
            p.setColor(set.getColor(i));
            float space = set.getEntryCount() > 1 ? Math.min(sweep / 2f, set.getSliceSpace()) : 0;
            canvas.drawArc(mCircleBox, angle + space / 2f, sweep - space, true, p);
            angle += sweep;
        }
        if (mDrawHole) {
            p.setColor(mTransparentCircleColor);
            p.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, mRadius * mTransparentCircleRadiusPercent / 100f, p);
            p.setAlpha(255);
            p.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, mRadius * mHoleRadiusPercent / 100f, p);
        }
        angle = mRotationAngle;
        float labelRadius = mDrawHole ? mRadius * (1f + mHoleRadiusPercent / 100f) / 2f : mRadius * 0.7f;
        p.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = sum == 0 ? 0 : e.getY() / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (labelRadius * Math.cos(mid));
            float y = cy + (float) (labelRadius * Math.sin(mid));
            float value = mUsePercentValues && sum != 0 ? e.getY() / sum * 100f : e.getY();
            p.setTextSize(dp(set.getValueTextSize()));
            float line = p.descent() - p.ascent();
            if (set.isDrawValuesEnabled()) {
                p.setColor(set.getValueTextColor());
                canvas.drawText(formatterOf(set).getPieLabel(value, e), x, y, p);
            }
            if (mDrawEntryLabels && e.getLabel() != null) {
                p.setColor(Color.WHITE);
                canvas.drawText(e.getLabel(), x, y + line, p);
            }
            if (isHighlighted(i)) {
                for (Highlight h : mIndicesToHighlight) {
                    if (h != null && (int) h.getX() == i) {
                        h.setDraw(cx + (float) (mRadius * Math.cos(mid)), cy + (float) (mRadius * Math.sin(mid)));
                    }
                }
            }
            angle += sweep;
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            p.setColor(Color.BLACK);
            p.setTextSize(dp(12));
            String[] lines = mCenterText.toString().split("\n");
            float line = p.descent() - p.ascent();
            float y = cy - line * lines.length / 2f - p.ascent();
            for (String text : lines) {
                canvas.drawText(text, cx, y, p);
                y += line;
            }
        }
        p.setTextAlign(Paint.Align.LEFT);
    }

    private boolean isHighlighted(int index) {
        if (!valuesToHighlight()) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && (int) h.getX() == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        float dx = x - mContentRect.centerX();
        float dy = y - mContentRect.centerY();
        if (Math.sqrt(dx * dx + dy * dy) > mRadius) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float rel = ((angle - mRotationAngle) % 360f + 720f) % 360f;
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float acc = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            acc += sum == 0 ? 0 : set.getEntryForIndex(i).getY() / sum * 360f;
            if (rel < acc) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
        }
        return null;
    }

    @Override
    public Entry getEntryForHighlight(Highlight high) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        int index = (int) high.getX();
        return set == null || index < 0 || index >= set.getEntryCount() ? null : set.getEntryForIndex(index);
    }
}
