// Stand-in for MPAndroidChart's RadarData: the data sets of a RadarChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData extends ChartData<IRadarDataSet> {

    public RadarData(List<IRadarDataSet> dataSets) {
        super(dataSets);
    }
}
