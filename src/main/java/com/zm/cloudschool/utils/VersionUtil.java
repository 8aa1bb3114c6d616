/*
 * Reads this app's version code and name from PackageManager, falling back to the context stored
 * by Utils.init when none is passed, and compares dotted version strings by the numbers in their
 * segments.
 */
package com.zm.cloudschool.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VersionUtil {

    /**
     * 获取当前的 versionCode
     */
    public static int getVersionCode() {
        return getVersionCode(Utils.getContext());
    }
    public static int getVersionCode(Context context) {

        // Stays 0 if the lookup fails; the stack trace is printed and the failure goes no further.
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取当前的 versionName
     */
    public static String getVersionName() {
        return getVersionName(Utils.getContext());
    }
    public static String getVersionName(Context context) {

        // Stays "" if the lookup fails.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 版本号对比处理
     *
     * @return -1:versionCode1<versionCode2 0: versionCode1==versionCode2 1:versionCode1>versionCode
     * 如果verison1<version2    -1
     * 如果version1=version2    0
     * 如果version1>version2     1
     */
    public static int compareVersion(String versionCode1, String versionCode2) {
        // isEmptyString decides emptiness, so null, blank and "null" are all empty: two empty
        // versions are equal, and an empty one is lower than any non-empty one.
        if (Utils.isEmptyString(versionCode1) && Utils.isEmptyString(versionCode2)) {
            return 0;
        }
        if (Utils.isEmptyString(versionCode1) && Utils.isNotEmptyString(versionCode2)) {
            return -1;
        }
        if (Utils.isNotEmptyString(versionCode1) && Utils.isEmptyString(versionCode2)) {
            return 1;
        }
        // 验证后再进行，截取分割字符串
        List v1 = new ArrayList<>(Arrays.asList(versionCode1.split("\\.")));
        List v2 = new ArrayList<>(Arrays.asList(versionCode2.split("\\.")));
        // Shared segments are compared as integers, so "1.10" is above "1.9"; if every shared
        // segment matches, the longer version wins, so "1.2.0" is above "1.2".
        int count = Math.min(v1.size(), v2.size());
        int i = 0;
        while (i < count) {
            int val1 = parseSegment((String) v1.get(i));
            int val2 = parseSegment((String) v2.get(i));
            if (val1 > val2) {
                return 1;
            } else if (val1 < val2) {
                return -1;
            }

            i++;
        }
        if (v1.size() > v2.size()) {
            return 1;
        } else if (v1.size() < v2.size()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Reads the leading digits of a version segment; a segment without leading digits counts as 0.
     */
    private static int parseSegment(String segment) {
        // "12beta" gives 12, "rc1" gives 0, and the empty segment in "1..2" gives 0.
        int end = 0;
        while (end < segment.length() && segment.charAt(end) >= '0' && segment.charAt(end) <= '9') {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(segment.substring(0, end));
    }
}
