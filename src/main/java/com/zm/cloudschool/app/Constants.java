package com.zm.cloudschool.app;

/**
 * 全局常量
 */
public class Constants {

    // 渠道名，App 启动时取自 AndroidManifest 的 CHANNEL，高校版为 college
    public static String channel = "";
}
