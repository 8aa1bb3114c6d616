/*
 * Tells whether work tied to a Context may still go ahead, by checking that any Activity behind it
 * is not finishing or destroyed.
 */
package com.zm.cloudschool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class AppUtil {

    /**
     * Unwraps only one ContextWrapper level; an application or service context, or a wrapper
     * around a non-Activity, yields true.
     */
    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !isDestroy((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity) contextWrapper.getBaseContext();
                return !isDestroy(activity);
            }
        }
        return true;
    }

    private static boolean isDestroy(Activity mActivity) {
        if (mActivity == null) {
            return true;
        }
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return true;
        }
        return false;
    }
}
