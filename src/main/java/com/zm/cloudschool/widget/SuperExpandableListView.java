/*
 * Makes an expandable list report its full content height instead of a scrollable window, which
 * lets it be placed inside another scrolling container and still show every group and child row.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class SuperExpandableListView extends ExpandableListView {

    public SuperExpandableListView(Context context) {
        super(context);
    }

    public SuperExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Measure with the largest possible height so all rows are shown
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit the remaining bits. AT_MOST then lets the list take as much height as its rows need.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
