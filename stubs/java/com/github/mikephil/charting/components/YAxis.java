// Stand-in for MPAndroidChart's YAxis: a value axis on the left or right.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency mAxisDependency;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
        mXOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }
}
