/*
 * Static string helpers for null-safe emptiness checks, IPv4 and mobile-number matching, HTML to
 * displayable text, list joining and whitespace removal; both regex patterns are compiled once and
 * shared by every call.
 */
package com.zm.cloudschool.utils;

import android.os.Build;
import android.text.Html;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class ZMStringUtil {

    // IPv4，可带端口号，如 192.168.1.10:8143
    private static final Pattern IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?$");
    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isIpAddress(String str) {
        return str != null && IP_PATTERN.matcher(str).matches();
    }

    public static boolean isMobileNo(String str) {
        return str != null && MOBILE_PATTERN.matcher(str).matches();
    }

    /**
     * html 文本转为可显示的文本
     */
    public static CharSequence getHtmlText(String html) {
        // Null or empty input yields an empty String rather than a Spanned.
        if (isEmpty(html)) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * 用 separator 连接数组元素
     */
    public static String componentsJoinedByString(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list == null) {
            return "";
        }
        // The separator goes only between items: [a, b, c] with "," gives "a,b,c"; an empty list
        // gives "".
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 去掉空格、制表符、回车、换行
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        // \s already covers tab, CR and LF, so every whitespace character is removed, e.g. "
        // a\tb\n" becomes "ab".
        return str.replaceAll("\\s*|\t|\r|\n", "");
    }
}
