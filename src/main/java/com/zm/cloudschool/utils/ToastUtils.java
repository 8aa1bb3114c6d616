/*
 * Shows short and long toasts on the context from Utils.getContext.
 */
package com.zm.cloudschool.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so toasts posted through it run on the UI thread no matter which
     * thread calls showLongSafe. The showShort methods have no such hand-off and must be called on
     * a thread that has a Looper.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(Utils.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 任意线程可调用
     */
    public static void showLongSafe(String msg) {
        sHandler.post(() -> Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_LONG).show());
    }
}
