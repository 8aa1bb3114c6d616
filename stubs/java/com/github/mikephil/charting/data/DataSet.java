// Stand-in for MPAndroidChart's DataSet: keeps the entries, label, colours and value-text settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected List<T> mEntries;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true;
    private boolean mDrawIcons = true;
    private ValueFormatter mValueFormatter;
    private float mValueTextSize = 17f;
    private int mValueTextColor = Color.BLACK;
    private float mFormLineWidth = Float.NaN;
    private float mFormSize = Float.NaN;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getEntries() {
        return mEntries;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setColors(int... colors) {
        mColors = new ArrayList<>();
        for (int c : colors) {
            mColors.add(c);
        }
    }

    @Override
    public int getColor() {
        return mColors.get(0);
    }

    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    @Override
    public List<Integer> getColors() {
        return mColors;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : mEntries) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mEntries) {
            max = Math.max(max, e.getY());
        }
        return max;
    }

    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T e : mEntries) {
            min = Math.min(min, e.getX());
        }
        return min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mEntries) {
            max = Math.max(max, e.getX());
        }
        return max;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    public boolean isDrawIconsEnabled() {
        return mDrawIcons;
    }

    /**
     * Gives null until a formatter is set; MPAndroidChart's DataSet returns the library's shared
     * default formatter instead.
     */
    @Override
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    @Override
    public void setValueFormatter(ValueFormatter formatter) {
        // Stores null too, where the library ignores a null formatter.
        mValueFormatter = formatter;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }

    @Override
    public void setValueTextSize(float size) {
        // Stored as given; the library converts the size from dp to pixels.
        mValueTextSize = size;
    }

    @Override
    public int getValueTextColor() {
        return mValueTextColor;
    }

    @Override
    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setFormLineWidth(float formLineWidth) {
        mFormLineWidth = formLineWidth;
    }

    public void setFormSize(float formSize) {
        mFormSize = formSize;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public float getFormLineWidth() {
        return mFormLineWidth;
    }
}
