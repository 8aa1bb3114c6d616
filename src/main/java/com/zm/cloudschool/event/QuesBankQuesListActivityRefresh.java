package com.zm.cloudschool.event;

/**
 *
 * “题库里面的试题列表”页面，需要刷新数据
 *
 */
public class QuesBankQuesListActivityRefresh {

}
