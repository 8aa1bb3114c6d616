package com.zm.cloudschool.widget;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.zm.cloudschool.utils.Utils;

import java.util.List;

/**
 * Chart axis formatter that shows a name from nameArray in place of a numeric x value.
 */
public class DayAxisValueFormatter extends ValueFormatter {

    private final BarLineChartBase<?> chart;
    private List<String> nameArray;


    public BarLineChartBase<?> getChart() {
        return chart;
    }

    public List<String> getNameArray() {
        return nameArray;
    }

    public void setNameArray(List<String> nameArray) {
        this.nameArray = nameArray;
    }

    public DayAxisValueFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        // The value is truncated to an index, e.g. 2.7 shows the name at index 2; an empty list or
        // a value outside its indexes falls back to default formatting.
        if (Utils.isNotEmptyList(nameArray) && value >= 0 && value < nameArray.size()) {
            return nameArray.get((int) value);
        } else {
            return super.getFormattedValue(value);
        }
    }
}
