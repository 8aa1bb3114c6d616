/*
 * Holds the saved state of an exam in progress as a serializable bean: marking and subjective
 * flags, a swap count, a remaining countdown, a start time string and the question groups.
 * getQuestionGroups creates and stores an empty list when none is set.
 */
package com.zm.cloudschool.entity.studyspace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamingSaveBean implements Serializable {
    private boolean marking;  //是否阅卷
    private boolean subjective; //是否有主观题
    private int swappableSize;//交换次数
    /**
     * The remaining countdown is a plain int whose unit this class does not fix.
     */
    private int testTime; //剩余做题的倒计时时间
    private String startTime;//开始日期
    private List<QuestionGroupModel> questionGroups;

    public boolean isMarking() {
        return marking;
    }

    public void setMarking(boolean marking) {
        this.marking = marking;
    }

    public boolean isSubjective() {
        return subjective;
    }

    public void setSubjective(boolean subjective) {
        this.subjective = subjective;
    }

    public int getSwappableSize() {
        return swappableSize;
    }

    public void setSwappableSize(int swappableSize) {
        this.swappableSize = swappableSize;
    }

    public int getTestTime() {
        return testTime;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Never returns null; it creates and keeps an empty list on demand and returns that same list,
     * so a caller's additions stay in this bean.
     */
    public List<QuestionGroupModel> getQuestionGroups() {
        if (questionGroups == null) {
            questionGroups = new ArrayList<>();
        }
        return questionGroups;
    }

    public void setQuestionGroups(List<QuestionGroupModel> questionGroups) {
        this.questionGroups = questionGroups;
    }
}
