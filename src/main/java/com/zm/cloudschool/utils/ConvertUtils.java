/*
 * Converts sp to pixels with the app context's scaled density, rounding to the nearest pixel: 14sp
 * at a scale of 2.0 gives 28.
 */
package com.zm.cloudschool.utils;

/**
 * 单位转换
 */
public class ConvertUtils {

    public static int sp2px(float spValue) {
        final float fontScale = Utils.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
