/*
 * Holds the chosen PaperModel list as passed in, without copying it; getSelectArr returns null
 * until setSelectArr has been called.
 */
package com.zm.cloudschool.event;

import com.zm.cloudschool.entity.studyspace.PaperModel;

import java.util.List;

// 选择的试卷，跨页面传递
public class PaperSelectBlockEvent {

    private List<PaperModel> selectArr;

    public List<PaperModel> getSelectArr() {
        return selectArr;
    }

    public void setSelectArr(List<PaperModel> selectArr) {
        this.selectArr = selectArr;
    }
}
