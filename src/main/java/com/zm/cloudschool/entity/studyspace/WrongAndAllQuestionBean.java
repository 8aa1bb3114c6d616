/*
 * Pairs two QuestionDetailModel lists, wrongQuestion and QuestionAll, with no logic; both start
 * null, and the setters keep the passed list itself, so later changes to it show through.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.List;

public class WrongAndAllQuestionBean {


    private List<QuestionDetailModel> wrongQuestion;
    private List<QuestionDetailModel> QuestionAll;

    public List<QuestionDetailModel> getWrongQuestion() {
        return wrongQuestion;
    }

    public void setWrongQuestion(List<QuestionDetailModel> wrongQuestion) {
        this.wrongQuestion = wrongQuestion;
    }

    public List<QuestionDetailModel> getQuestionAll() {
        return QuestionAll;
    }

    public void setQuestionAll(List<QuestionDetailModel> QuestionAll) {
        this.QuestionAll = QuestionAll;
    }
}
