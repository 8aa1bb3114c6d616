package com.zm.cloudschool.http.bean;

/**
 * HTTP 错误时的返回体，code 为 550 表示 token 失效
 */
public class ErrorResponseBean {

    private int code;

    public int getCode() {
        return code;
    }
}
