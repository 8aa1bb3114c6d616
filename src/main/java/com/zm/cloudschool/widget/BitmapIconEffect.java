/*
 * Immutable value that holds a watermark bitmap with the width, height and alpha to draw it at;
 * each field is set once in the constructor and only read back through getters.
 */
package com.zm.cloudschool.widget;

import android.graphics.Bitmap;

/**
 * 视频水印效果：要叠加在画面上的位图、显示宽高和透明度
 */
public class BitmapIconEffect {

    private final Bitmap mBitmap;
    private final int mWidth;
    private final int mHeight;
    private final float mAlpha;

    public BitmapIconEffect(Bitmap bitmap, int width, int height, float alpha) {
        this.mBitmap = bitmap;
        this.mWidth = width;
        this.mHeight = height;
        this.mAlpha = alpha;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public float getAlpha() {
        return mAlpha;
    }
}
