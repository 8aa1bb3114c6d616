/*
 * Groups questions under one type string with a summed score; the list getter creates an empty
 * list on first read, and the class is Serializable.
 */
package com.zm.cloudschool.entity.studyspace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionGroupModel implements Serializable {
    private String type;
    /**
     * sumScore is set directly and is not computed from questionList.
     */
    private float sumScore;
    private List<QuestionDetailModel> questionList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getSumScore() {
        return sumScore;
    }

    public void setSumScore(float sumScore) {
        this.sumScore = sumScore;
    }

    public List<QuestionDetailModel> getQuestionList() {
        if (questionList == null) {
            questionList = new ArrayList<>();
        }
        return questionList;
    }

    public void setQuestionList(List<QuestionDetailModel> questionList) {
        this.questionList = questionList;
    }
}
