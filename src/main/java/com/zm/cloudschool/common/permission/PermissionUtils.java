/*
 * Checks whether every permission in a group is granted, and after a denial shows a dialog that
 * sends the user to the app's system settings.
 */
package com.zm.cloudschool.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.dialog.CommonDialog;

/**
 * 权限检查
 */
public class PermissionUtils {

    /**
     * 是否已拥有全部权限
     */
    public static boolean checkPermission(Activity activity, String[] permissions) {
        // Stops at the first permission that is not granted; an empty array counts as fully
        // granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限被拒绝，提示去设置中开启
     */
    public static void showPermissionDenyDialog(Activity activity, String message) {
        // Built and shown right away, so the activity must still be alive. Only the confirm button
        // gets an action, which opens settings through Utils.jump2Setting.
        new CommonDialog(activity)
                .setTitle("提示")
                .setMessage(message)
                .setConfirmText("去设置")
                .setConfirmListener(v -> Utils.jump2Setting(activity))
                .setCancelText("取消")
                .show();
    }
}
