/*
 * Pairs a selected QuestionDetailModel list with the index of its question-type group; until they
 * are set, the index is 0 and the list is null, and the list is kept as passed in, not copied.
 */
package com.zm.cloudschool.event;

import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;

import java.util.List;

// 选择的试题，跨页面传递
public class QuesSelectBlockEvent {

    // 第几种试题类型
    private int groupIndex;

    private List<QuestionDetailModel> selectArr;

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public List<QuestionDetailModel> getSelectArr() {
        return selectArr;
    }

    public void setSelectArr(List<QuestionDetailModel> selectArr) {
        this.selectArr = selectArr;
    }
}
