/*
 * Keeps a static stack of live activities, filled and emptied by App's lifecycle callbacks, and
 * finishes activities one at a time, by class, or all at once. The bulk methods loop over a copy
 * of the stack, so removing entries inside the loop does not disturb the iteration.
 * finishAllActivity and appExit only finish activities; they do not end the process.
 */
package com.zm.cloudschool.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理，由 App 的生命周期回调维护
 */
public class AppManager {

    /**
     * Static, with no locking. It is filled from lifecycle callbacks, which Android delivers on
     * the main thread.
     */
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加 Activity 到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除（Activity 已销毁）
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束指定的 Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The Activity is removed again in onActivityDestroyed. Stack.remove of a missing
            // element just returns false, so the double removal has no effect.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的 Activity
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Matches the exact class only; instances of subclasses of cls are left running.
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 结束除指定类名以外的所有 Activity
     */
    public void finishOtherActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Every instance of cls stays, so if two copies of that screen are open, both survive.
            if (!activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 结束所有 Activity
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        // Clears the stack at once instead of waiting for each onActivityDestroyed.
        activityStack.clear();
    }

    /**
     * 退出应用程序
     */
    public void appExit(Context context) {
        finishAllActivity();
    }
}
