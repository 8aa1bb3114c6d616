/*
 * Adjusts the status bar: dark icons on API 23 and above, and a solid, optionally darkened color
 * on API 21 and above. Older versions are left unchanged.
 */
package com.zm.cloudschool.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具类
 */
public class StatusBarUtil {

    /**
     * 状态栏文字、图标为深色
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // ORs the flag in so that other system UI flags already set on the decor view are
            // kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置状态栏颜色，statusBarAlpha 为叠加在颜色上的黑色透明度（0~255），0 即原色
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect when the window draws the bar background and the
            // translucent status flag is off.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
        }
    }

    private static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded: alpha 51 gives a = 0.8, so red 200
        // becomes 160. Color.rgb returns an opaque color, so the input's alpha is dropped.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.rgb(red, green, blue);
    }
}
