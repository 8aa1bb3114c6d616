// Stand-in for MPAndroidChart's Chart: keeps the data it is given, draws it simply (subclasses), handles taps and calls the value-selected listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected String mNoDataText = "No chart data available.";
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected OnChartValueSelectedListener mSelectionListener;
    protected MarkerView mMarker;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    protected Highlight[] mIndicesToHighlight;
    protected float mExtraLeftOffset;
    protected float mExtraTopOffset;
    protected float mExtraRightOffset;
    protected float mExtraBottomOffset;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mContentRect = new RectF();
    protected final ValueFormatter mDefaultValueFormatter = new DefaultValueFormatter(1);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Does nothing in this stub, whereas in MPAndroidChart subclasses recompute axis ranges and
     * offsets from the current data here.
     */
    public void notifyDataSetChanged() {
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public String getNoDataText() {
        return mNoDataText;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = left;
        mExtraTopOffset = top;
        mExtraRightOffset = right;
        mExtraBottomOffset = bottom;
    }

    /**
     * The duration and easing are ignored and the chart is redrawn once at its final state;
     * MPAndroidChart animates the values in over the given time.
     */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    /**
     * Both durations and the easing are ignored here, so the chart appears at once instead of
     * animating along both axes as in MPAndroidChart.
     */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easing) {
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high != null && mData != null) {
            e = getEntryForHighlight(high);
        }
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high);
            }
        }
        invalidate();
    }

    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    public abstract Entry getEntryForHighlight(Highlight high);

    protected abstract void drawChart(Canvas canvas);

    protected ValueFormatter formatterOf(IDataSet<?> set) {
        return set.getValueFormatter() != null ? set.getValueFormatter() : mDefaultValueFormatter;
    }

    protected void computeContentRect(float extraLeft, float extraTop, float extraRight, float extraBottom) {
        mContentRect.set(getPaddingLeft() + dp(mExtraLeftOffset) + extraLeft,
                getPaddingTop() + dp(mExtraTopOffset) + extraTop,
                getWidth() - getPaddingRight() - dp(mExtraRightOffset) - extraRight,
                getHeight() - getPaddingBottom() - dp(mExtraBottomOffset) - extraBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.rgb(247, 189, 51));
                mPaint.setTextSize(dp(12));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
                mPaint.setTextAlign(Paint.Align.LEFT);
            }
            return;
        }
        // The Description held by this chart is never drawn in this stub, unlike MPAndroidChart,
        // which draws its text near the lower right corner.
        drawChart(canvas);
        drawLegend(canvas);
        if (mMarker != null && valuesToHighlight()) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = h == null ? null : getEntryForHighlight(h);
                if (e != null) {
                    mMarker.refreshContent(e, h);
                    mMarker.draw(canvas, h.getDrawX(), h.getDrawY());
                }
            }
        }
    }

    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (IDataSet<?> set : mData.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled() || mLegend.getForm() == Legend.LegendForm.NONE) {
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        float form = dp(8);
        float gap = dp(6);
        float line = mPaint.descent() - mPaint.ascent();
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float total = 0;
        for (String label : labels) {
            float w = form + gap + mPaint.measureText(label == null ? "" : label) + gap;
            total = vertical ? Math.max(total, w) : total + w;
        }
        float x = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - getPaddingRight() - total
                : mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER ? (getWidth() - total) / 2f : getPaddingLeft();
        float height = vertical ? line * labels.size() : line;
        float y = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? getPaddingTop()
                : mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.CENTER ? (getHeight() - height) / 2f
                : getHeight() - getPaddingBottom() - height;
        float cx = x;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            mPaint.setColor(colors.get(i));
            canvas.drawRect(cx, y + (line - form) / 2f, cx + form, y + (line + form) / 2f, mPaint);
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, cx + form + gap, y - mPaint.ascent(), mPaint);
            if (vertical) {
                y += line;
            } else {
                cx += form + gap + mPaint.measureText(label) + gap;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        // Only a lifted finger is handled, as a tap; drags, pinch zoom, rotation and fling, which
        // MPAndroidChart's touch listeners support, do nothing here.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mHighlightPerTapEnabled) {
                Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                if (h == null || (valuesToHighlight() && h.equalTo(mIndicesToHighlight[0]))) {
                    highlightValue(null, true);
                } else {
                    highlightValue(h, true);
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
