/*
 * Pairs a position index and a question uuid with a QuestionDetailModel that stays null until set,
 * so an index and uuid can exist without details.
 */
package com.zm.cloudschool.entity.studyspace;

public class QuesIdAndDetailBean {
    private int index;
    private String uuid;
    private QuestionDetailModel quesDetailBean;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public QuestionDetailModel getQuesDetailBean() {
        return quesDetailBean;
    }

    public void setQuesDetailBean(QuestionDetailModel quesDetailBean) {
        this.quesDetailBean = quesDetailBean;
    }
}
