package com.zm.cloudschool.event;

/**
 *
 * 用户权限相关界面需要刷新
 *
 */
public class TPUserJurRefreshNotification {

}
