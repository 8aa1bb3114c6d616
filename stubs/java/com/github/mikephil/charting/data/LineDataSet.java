// Stand-in for MPAndroidChart's LineDataSet: the entries of one line with its circle and fill settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {

    private List<Integer> mCircleColors = new ArrayList<>();
    private float mCircleRadius = 4f;
    private boolean mDrawCircleHole = true;
    /**
     * Null by default or when given null; the library uses a DefaultFillFormatter in both cases.
     */
    private IFillFormatter mFillFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
        mCircleColors.add(Color.rgb(140, 234, 255));
    }

    public void setCircleColor(int color) {
        mCircleColors = new ArrayList<>();
        mCircleColors.add(color);
    }

    @Override
    public int getCircleColor(int index) {
        return mCircleColors.get(index % mCircleColors.size());
    }

    public void setCircleRadius(float radius) {
        // The library ignores radii below 1 and converts the rest from dp.
        mCircleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setFillFormatter(IFillFormatter formatter) {
        mFillFormatter = formatter;
    }

    @Override
    public IFillFormatter getFillFormatter() {
        return mFillFormatter;
    }
}
