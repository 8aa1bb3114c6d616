/*
 * Makes a URL requestable by percent-encoding spaces and non-ASCII characters one char at a time,
 * leaving every ASCII char, "%" included, unchanged.
 */
package com.zm.cloudschool.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修复资源 URL：路径中的中文、空格等字符转为 %XX 编码，已编码部分保持不变
 */
public class FixUtil {

    public static String fixUrl(String url) {
        if (ZMStringUtil.isEmpty(url)) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ' ') {
                sb.append("%20");
            } else if (c > 127) {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
