// Stand-in for ShadowLayout: a FrameLayout with a rounded background colour and a stroke colour.
package com.lihang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final GradientDrawable mBackground = new GradientDrawable();
    private int mLayoutBackground = Color.WHITE;
    private int mStrokeColor = Color.TRANSPARENT;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    /**
     * Ignores the XML attributes and draws no shadow, unlike the library layout; corners are fixed
     * at 4dp.
     */
    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        mBackground.setColor(mLayoutBackground);
        setBackground(mBackground);
    }

    public void setLayoutBackground(int color) {
        mLayoutBackground = color;
        mBackground.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        mBackground.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), color);
        invalidate();
    }

    public int getLayoutBackground() {
        return mLayoutBackground;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }
}
