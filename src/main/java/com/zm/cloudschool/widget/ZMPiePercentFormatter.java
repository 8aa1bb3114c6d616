/*
 * Formats pie chart values as one-decimal numbers and, in percent mode, turns them into slice
 * labels. getPieLabel uses the raw number when no chart is attached or the chart is not in percent
 * mode. Otherwise it reuses getFormattedValue, which drops small slices.
 */
package com.zm.cloudschool.widget;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class ZMPiePercentFormatter extends ValueFormatter {

    public DecimalFormat mFormat;

    private PieChart pieChart;

    public ZMPiePercentFormatter() {
        // One decimal is always shown, with grouping separators. For example, 1234.56 becomes
        // "1,234.6" in a locale that uses commas.
        mFormat = new DecimalFormat("###,###,##0.0");
    }

    public ZMPiePercentFormatter(PieChart pieChart) {
        this();
        this.pieChart = pieChart;
    }

    // Values below 3 are hidden to avoid cluttering small slices
    @Override
    public String getFormattedValue(float value){
        if (value < 3){
            return "";
        }
        // For example, 12.34 becomes "12.3 %".
        return  mFormat.format(value) + " %";
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        // Without a chart, percent mode cannot be checked, so the plain number is used, for
        // example 12.34 → "12.3".
        if (pieChart == null || !pieChart.isUsePercentValuesEnabled()) {
            return mFormat.format(value);
        } else {
            String formattedValue = getFormattedValue(value);
            // An empty result means the slice was below 3, so the label is dropped too instead of
            // showing the entry name alone.
            if (formattedValue.length() == 0) {
                return formattedValue;
            } else {
                // For example, an entry labelled A with value 12.34 gives "A 12.3 %".
                return pieEntry.getLabel() + " " + formattedValue;
            }
        }
    }


}
