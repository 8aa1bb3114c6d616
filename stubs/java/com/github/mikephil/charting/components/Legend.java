// Stand-in for MPAndroidChart's Legend: form, alignment and orientation of the chart legend.
package com.github.mikephil.charting.components;

/**
 * With no constructor of its own, the y offset stays at 5, where MPAndroidChart's Legend sets 3
 * dp.
 */
public class Legend extends ComponentBase {

    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendForm mForm = LegendForm.SQUARE;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private boolean mDrawInside;

    public LegendForm getForm() {
        return mForm;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVerticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public LegendOrientation getOrientation() {
        return mOrientation;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public boolean isDrawInsideEnabled() {
        return mDrawInside;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }
}
