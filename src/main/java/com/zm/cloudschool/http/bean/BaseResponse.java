/*
 * Generic read-only envelope; flag is a boxed Double that may be null, and unboxing a null flag
 * throws.
 */
package com.zm.cloudschool.http.bean;

/**
 * 接口统一返回 {"flag":0,"message":"...","data":...}，flag 为 0 表示成功
 */
public class BaseResponse<T> {

    private Double flag;
    private String message;
    private T data;

    public Double getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
