// Stand-in for MPAndroidChart's ILineDataSet: what a line chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IFillFormatter;

public interface ILineDataSet extends ILineRadarDataSet<Entry> {

    float getCircleRadius();

    int getCircleColor(int index);

    boolean isDrawCircleHoleEnabled();

    IFillFormatter getFillFormatter();
}
