// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie with their colours.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    private float mSliceSpace;
    private float mSelectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float spaceDp) {
        // Clamped as in the library but not converted from dp.
        mSliceSpace = Math.max(0f, Math.min(20f, spaceDp));
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setSelectionShift(float shiftDp) {
        mSelectionShift = shiftDp;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }
}
