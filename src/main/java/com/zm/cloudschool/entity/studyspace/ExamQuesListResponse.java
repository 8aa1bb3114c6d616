/*
 * Carries a list of question details together with a map from string keys to integers; neither
 * field has a default, so both getters return null until set.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.HashMap;
import java.util.List;

public class ExamQuesListResponse {
    private HashMap<String, Integer> orderJson;
    private List<QuestionDetailModel> questionList;

    public HashMap<String, Integer> getOrderJson() {
        return orderJson;
    }

    public void setOrderJson(HashMap<String, Integer> orderJson) {
        this.orderJson = orderJson;
    }

    public List<QuestionDetailModel> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionDetailModel> questionList) {
        this.questionList = questionList;
    }
}
