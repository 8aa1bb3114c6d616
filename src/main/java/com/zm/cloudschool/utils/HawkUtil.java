/*
 * Static pass-throughs to Hawk's persistent key-value store. Callers read with a fallback value
 * and write or delete by key; put accepts any type Hawk can store.
 */
package com.zm.cloudschool.utils;

import com.orhanobut.hawk.Hawk;

/**
 * Hawk 存储封装，App.onCreate 中初始化
 */
public class HawkUtil {

    /**
     * 没有值时返回 ""
     */
    public static String getString(String key) {
        return Hawk.get(key, "");
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static <T> void put(String key, T value) {
        Hawk.put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        Hawk.put(key, value);
    }

    public static void delete(String key) {
        Hawk.delete(key);
    }
}
