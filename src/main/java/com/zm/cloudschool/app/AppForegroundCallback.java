/*
 * Tracks whether any Activity of the app is visible by counting starts minus stops, and notifies
 * listeners when the count goes from zero to one or back to zero. init must be called with the
 * Application to register the tracker; later calls return the same instance. Listeners are kept in
 * a copy-on-write list, so one can add or remove listeners while being notified without breaking
 * the loop.
 */
package com.zm.cloudschool.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 前后台切换监听，App 启动时 init，按已启动的 Activity 数判断
 */
public class AppForegroundCallback implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static AppForegroundCallback instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Started minus stopped activities. When one Activity opens another, the new one starts before
     * the old one stops, so the count goes 1, 2, 1 and no event fires.
     */
    private int startedCount;

    public static AppForegroundCallback init(Application application) {
        if (instance == null) {
            instance = new AppForegroundCallback();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from 0 to 1 notifies; further starts only raise the count.
        if (startedCount == 1) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Fires once, when the last started Activity stops.
        if (startedCount == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
