/*
 * Holds the integer result of a logout response and has no behaviour.
 */
package com.zm.cloudschool.entity.user;

public class LogoutBean {

    public int result;
}
