package com.zm.cloudschool.event;

/**
 *
 * “试卷列表”页面，需要刷新数据
 *
 */
public class PaperListActivityRefresh {

}
