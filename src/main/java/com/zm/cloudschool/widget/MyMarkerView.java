/*
 * Chart marker that shows the highlighted entry's y value, cut to an integer.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.zm.cloudschool.R;

/**
 * 折线图选中点的提示框，显示该点的数量
 */
public class MyMarkerView extends MarkerView {

    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates, so 12.7 shows as "12"; the text is set before super.refreshContent,
        // which measures and lays out the marker.
        tvContent.setText(String.valueOf((int) e.getY()));
        super.refreshContent(e, highlight);
    }
}
