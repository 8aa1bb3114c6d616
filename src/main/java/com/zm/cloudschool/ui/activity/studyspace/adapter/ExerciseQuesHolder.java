/*
 * Row holder that carries a QuestionSingleView alongside the CommonHolder base; that reference
 * stays null until a caller sets it.
 */
package com.zm.cloudschool.ui.activity.studyspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zm.cloudschool.ui.activity.studyspace.view.QuestionSingleView;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;

public class ExerciseQuesHolder extends CommonHolder {
    public QuestionSingleView getQuestionSingleView() {
        return questionSingleView;
    }

    public void setQuestionSingleView(QuestionSingleView questionSingleView) {
        this.questionSingleView = questionSingleView;
    }

    public QuestionSingleView questionSingleView;

    public ExerciseQuesHolder(View view, Context context, ViewGroup parent) {
        super(view, context, parent);
    }

    /**
     * Inflates against the parent without attaching, so the layout gets the parent's layout params
     * while the list adds the view itself.
     */
    public static ExerciseQuesHolder getHolder(Context context, ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ExerciseQuesHolder(view, context, parent);
    }
}
