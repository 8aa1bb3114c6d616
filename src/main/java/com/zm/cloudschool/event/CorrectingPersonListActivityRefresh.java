package com.zm.cloudschool.event;

/**
 *
 * 批改人员列表页面，需要刷新数据
 *
 */
public class CorrectingPersonListActivityRefresh {

}
