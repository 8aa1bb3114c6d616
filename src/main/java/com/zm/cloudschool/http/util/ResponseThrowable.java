/*
 * Wraps a cause with a numeric code; the constructor leaves the public message field null.
 */
package com.zm.cloudschool.http.util;

public class ResponseThrowable extends Exception {

    public int code;
    public String message;

    public ResponseThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

}
