// Stand-in for SmartTable's TextImageDrawFormat: draws a cell's text with an image chosen by the subclass.
package com.bin.david.form.data.format.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public abstract class TextImageDrawFormat<T> {

    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    private final int imageWidth;
    private final int imageHeight;
    private final int direction;
    private final int drawPadding;

    public TextImageDrawFormat(int imageWidth, int imageHeight, int direction, int drawPadding) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.direction = direction;
        this.drawPadding = drawPadding;
    }

    protected abstract Context getContext();

    protected abstract int getResourceID(T t, String value, int position);

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int measureWidth(String value, Paint paint) {
        if (direction == LEFT || direction == RIGHT) {
            return (int) paint.measureText(value) + imageWidth + drawPadding;
        }
        return Math.max((int) paint.measureText(value), imageWidth);
    }

    public int measureHeight(Paint paint) {
        int text = (int) (paint.descent() - paint.ascent());
        if (direction == TOP || direction == BOTTOM) {
            return text + imageHeight + drawPadding;
        }
        return Math.max(text, imageHeight);
    }

    public void draw(Canvas canvas, Rect rect, T t, String value, int position, Paint paint) {
        int resId = getResourceID(t, value, position);
        Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        float textWidth = value.length() == 0 ? 0 : paint.measureText(value);
        int imgW = drawable == null ? 0 : imageWidth;
        int imgH = drawable == null ? 0 : imageHeight;
        int gap = drawable == null || value.length() == 0 ? 0 : drawPadding;
        float textHeight = paint.descent() - paint.ascent();
        float cx = rect.centerX();
        float cy = rect.centerY();
        float textX;
        float textY;
        int imgLeft;
        int imgTop;
        if (direction == LEFT || direction == RIGHT) {
            float total = textWidth + imgW + gap;
            float left = cx - total / 2f;
            if (direction == LEFT) {
                imgLeft = (int) left;
                textX = left + imgW + gap;
            } else {
                textX = left;
                imgLeft = (int) (left + textWidth + gap);
            }
            imgTop = (int) (cy - imgH / 2f);
            textY = cy - (paint.descent() + paint.ascent()) / 2f;
        } else {
            float total = textHeight + imgH + gap;
            float top = cy - total / 2f;
            imgLeft = (int) (cx - imgW / 2f);
            textX = cx - textWidth / 2f;
            if (direction == TOP) {
                imgTop = (int) top;
                textY = top + imgH + gap - paint.ascent();
            } else {
                textY = top - paint.ascent();
                imgTop = (int) (top + textHeight + gap);
            }
        }
        if (value.length() > 0) {
            canvas.drawText(value, textX, textY, paint);
        }
        if (drawable != null) {
            drawable.setBounds(imgLeft, imgTop, imgLeft + imgW, imgTop + imgH);
            drawable.draw(canvas);
        }
    }
}
