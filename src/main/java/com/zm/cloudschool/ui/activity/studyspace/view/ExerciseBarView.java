/*
 * Wraps an already inflated bar view, caching its four count TextViews for callers to fill and
 * forwarding taps to an ExerciseBarViewListener. A tap anywhere on the bar root calls
 * totalBtnClick, while a tap on the submit button calls examSubmitBtnClickBlock, but that second
 * handler exists only after setExam has run. setExam switches the bar between exam mode, which
 * shows the submit button and hides the correct and error counts, and practice mode, which does
 * the reverse.
 */
package com.zm.cloudschool.ui.activity.studyspace.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zm.cloudschool.R;

public class ExerciseBarView {

    private View exerciseBarView;

    private TextView currentIndexTV;
    private TextView totalCountTV;
    private TextView errorCountTV;
    private TextView corrCountTV;

    private ExerciseBarViewListener listener;
    public ExerciseBarViewListener getListener() {
        return listener;
    }
    public void setListener(ExerciseBarViewListener listener) {
        this.listener = listener;
    }

    private boolean isExam;
    public boolean isExam() {
        return isExam;
    }
    /**
     * Both branches set the same three views, so calling this again flips the mode cleanly; the
     * submit handler is attached here rather than in configView, so the button does nothing until
     * the first call.
     */
    public void setExam(boolean exam) {
        isExam = exam;
        if (isExam){
            exerciseBarView.findViewById(R.id.examSubmitTV).setVisibility(View.VISIBLE);
            exerciseBarView.findViewById(R.id.corrLayout).setVisibility(View.GONE);
            exerciseBarView.findViewById(R.id.errorLayout).setVisibility(View.GONE);
        }else {
            //换成做题
            exerciseBarView.findViewById(R.id.examSubmitTV).setVisibility(View.GONE);
            exerciseBarView.findViewById(R.id.corrLayout).setVisibility(View.VISIBLE);
            exerciseBarView.findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
        }
        exerciseBarView.findViewById(R.id.examSubmitTV).setOnClickListener(v -> {
            // The listener is read at tap time, so setListener may be called before or after
            // setExam.
            if (listener!=null){
                listener.examSubmitBtnClickBlock();
            }
        });
    }

    public View getExerciseBarView() {
        return exerciseBarView;
    }

    /**
     * Only the root reference changes; the cached TextViews and the bar click handler stay bound
     * to the view given to the constructor.
     */
    public void setExerciseBarView(View exerciseBarView) {
        this.exerciseBarView = exerciseBarView;
    }

    public TextView getCurrentIndexTV() {
        return currentIndexTV;
    }

    public void setCurrentIndexTV(TextView currentIndexTV) {
        this.currentIndexTV = currentIndexTV;
    }

    public TextView getTotalCountTV() {
        return totalCountTV;
    }

    public void setTotalCountTV(TextView totalCountTV) {
        this.totalCountTV = totalCountTV;
    }

    public TextView getErrorCountTV() {
        return errorCountTV;
    }

    public void setErrorCountTV(TextView errorCountTV) {
        this.errorCountTV = errorCountTV;
    }

    public TextView getCorrCountTV() {
        return corrCountTV;
    }

    public void setCorrCountTV(TextView corrCountTV) {
        this.corrCountTV = corrCountTV;
    }

    public ExerciseBarView(Context context, View view) {
        this.exerciseBarView = view;
        configView();
    }

    /**
     * Runs from the constructor, so the count getters are ready right after construction; each
     * lookup yields null if the layout has no view with that id.
     */
    private void configView() {
        currentIndexTV = exerciseBarView.findViewById(R.id.currentIndexTV);
        totalCountTV = exerciseBarView.findViewById(R.id.totalCountTV);
        errorCountTV = exerciseBarView.findViewById(R.id.errorCountTV);
        corrCountTV = exerciseBarView.findViewById(R.id.corrCountTV);
        exerciseBarView.setOnClickListener(v -> {
            if (listener!=null){
                listener.totalBtnClick();
            }
        });
    }

    public interface ExerciseBarViewListener{
        void totalBtnClick();
        void examSubmitBtnClickBlock();
    }
}
