// Stand-in for SmartTable's FontStyle: text size (sp) and colour.
package com.bin.david.form.data.style;

import android.content.Context;
import android.graphics.Paint;

import com.bin.david.form.utils.DensityUtils;

public class FontStyle {

    private int textSize;
    private int textColor;

    public FontStyle(int textSizePx, int textColor) {
        this.textSize = textSizePx;
        this.textColor = textColor;
    }

    public FontStyle(Context context, int sp, int textColor) {
        this(DensityUtils.sp2px(context, sp), textColor);
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void fillPaint(Paint paint) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
    }
}
