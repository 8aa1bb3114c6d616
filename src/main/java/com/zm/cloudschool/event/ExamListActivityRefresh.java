package com.zm.cloudschool.event;

/**
 *
 * “考试列表”页面，需要刷新数据
 *
 */
public class ExamListActivityRefresh {

}
