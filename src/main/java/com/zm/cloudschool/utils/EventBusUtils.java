/*
 * Registers and unregisters subscribers on the default EventBus. Each call checks isRegistered
 * first, so a repeated call does nothing instead of making EventBus throw.
 */
package com.zm.cloudschool.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 注册/注销
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
