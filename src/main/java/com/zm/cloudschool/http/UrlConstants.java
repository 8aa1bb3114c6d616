/*
 * Holds the mutable static service base URL and courseware URL that other code reads. The init
 * methods always overwrite both fields together, and initCollage builds them from the address
 * saved under key_login_ip. getBaseUrl falls back to the public defaults when baseUrl is empty.
 */
package com.zm.cloudschool.http;

import com.zm.cloudschool.utils.HawkUtil;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.ZMStringUtil;

/**
 * 配置Base Url
 */
public class UrlConstants {

    // 资源域名
    public static final String RES_BASE_URL = "https://cdn.edu-platform.example";
    // 默认 IP 地址
    public static final String DEFAULT_IP_ADDRESS = "www.edu-platform.example";

    // 登录时，可以选择【BaseUrl】和【课件Url】
    public static String baseUrl;
    public static String COURSEWARE_URL;

    // 获取 base url
    public static String getBaseUrl(){
        // An empty baseUrl, as on first use, resets both fields to the public defaults; a value
        // that is already set is returned unchanged.
        if (ZMStringUtil.isEmpty(baseUrl)){
            initRelease();
        }

        return baseUrl;
    }

    // 公网Base URL
    public static void initRelease(){
        baseUrl = "https://" + DEFAULT_IP_ADDRESS + "/eduService/";
        COURSEWARE_URL = "https://" + DEFAULT_IP_ADDRESS + "/#/coursewareView";
    }

    // 测试环境Base URL
    public static void initDebug(){
        baseUrl = "https://test.edu-platform.example:18089/eduService/";
        COURSEWARE_URL = "https://test.edu-platform.example:18089/#/coursewareView";
    }

    // IP地址Base URL
    public static boolean initCollage(){
        String ipAddress = HawkUtil.getString("key_login_ip"); // 注意http or https

        // 默认公网地址
        if (ipAddress.contains(DEFAULT_IP_ADDRESS)){
            initRelease();
            return true;
        }

        // 验证IP地址
        if (ZMStringUtil.isIpAddress(ipAddress)){

            if (ipAddress.contains(":")){
                // 带有端口号，课件端口为服务端口 + 2
                try {
                    String[] strArr = ipAddress.split("\\:");
                    String host = strArr[0];
                    int port = Integer.parseInt(strArr[1]);
                    // Example: port 8080 keeps the service on 8080 and puts the courseware on
                    // 8082; a port that is not a number throws and ends in the catch below.
                    port = port + 2;

                    baseUrl = "http://" + ipAddress + "/eduService/";
                    COURSEWARE_URL = "http://" + host + ":" + port + "/#/coursewareView";
                    return true;
                } catch (Exception e){
                    ToastUtils.showShort("请输入正确的IP地址");

                    // On a bad port the whole input is still used as typed for both URLs, and
                    // returning false tells the caller the address was not accepted.
                    baseUrl = "http://" + ipAddress + "/eduService/";
                    COURSEWARE_URL = "http://" + ipAddress + "/#/coursewareView";
                    return false;
                }
            }else {
                // IP地址
                baseUrl = "http://" + ipAddress + ":8143/eduService/";
                COURSEWARE_URL = "http://" + ipAddress + ":8145/#/coursewareView";
            }

        }else {
            ToastUtils.showShort("请输入正确的IP地址");
            baseUrl = "http://" + ipAddress + ":8143/eduService/";
            COURSEWARE_URL = "http://" + ipAddress + ":8145/#/coursewareView";
            return false;
        }

        return true;
    }

}
