// Stand-in for MPAndroidChart's IRadarDataSet: what a radar chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

public interface IRadarDataSet extends ILineRadarDataSet<RadarEntry> {

    boolean isDrawHighlightCircleEnabled();
}
