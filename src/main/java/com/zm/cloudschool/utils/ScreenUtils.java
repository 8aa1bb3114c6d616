/*
 * Converts between dp and pixels, reads the screen size from the display metrics, and renders a
 * View into a Bitmap.
 */
package com.zm.cloudschool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The reverse: 100px at density 2.75 gives 36.36 + 0.5, which becomes 36.
        return (int) (pxValue / scale + 0.5f);
    }

    //屏幕宽度（像素）
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //屏幕高度（像素）
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 把控件当前显示的内容画成 Bitmap
     */
    public static Bitmap getBitmapByView(View view) {
        // The bitmap matches the view's current size. A view that has not been laid out has width
        // or height 0, and createBitmap throws IllegalArgumentException for that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
