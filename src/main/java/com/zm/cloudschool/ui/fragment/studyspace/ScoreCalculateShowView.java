/*
 * Shows a read-only dialog that explains how a student's total score is formed from three weighted
 * parts. The caller sets the model and the three rates as fractions, then calls show(). show()
 * asks the model to compute its final scores and writes one line per part in the form score x
 * percent = weighted score, plus the total. It then opens a new dialog around the view built in
 * the constructor, and the cancel icon only closes it.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.AnalysisScoreStatsModel;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;

public class ScoreCalculateShowView {

    private Context context;
    private View alertView;

    private AnalysisScoreStatsModel model;

    public AnalysisScoreStatsModel getModel() {
        return model;
    }

    public void setModel(AnalysisScoreStatsModel model) {
        this.model = model;
    }

    public float getOrdinaryRate() {
        return ordinaryRate;
    }

    public void setOrdinaryRate(float ordinaryRate) {
        this.ordinaryRate = ordinaryRate;
    }

    public float getReportRate() {
        return reportRate;
    }

    public void setReportRate(float reportRate) {
        this.reportRate = reportRate;
    }

    public float getSemesterRate() {
        return semesterRate;
    }

    public void setSemesterRate(float semesterRate) {
        this.semesterRate = semesterRate;
    }

    /**
     * Fractions such as 0.2. Each stays 0 if never set, which shows that part as 0%.
     */
    private float ordinaryRate;
    private float reportRate;
    private float semesterRate;

    private TextView ordinaryLabel;
    private TextView reportLabel;
    private TextView semesterLabel;
    private TextView sumLabel;

    private AlertDialog mDialog;

    private ImageView ivCancel;

    public ScoreCalculateShowView(Context context) {
        this.context = context;
        configView();
    }

    private void configView() {
        alertView = LayoutInflater.from(context).inflate(R.layout.layout_score_calculate_show_view, null);

        ordinaryLabel = alertView.findViewById(R.id.ordinaryLabel);
        reportLabel = alertView.findViewById(R.id.reportLabel);
        semesterLabel = alertView.findViewById(R.id.semesterLabel);
        sumLabel = alertView.findViewById(R.id.sumLabel);

        ivCancel = alertView.findViewById(R.id.ivCancel);
        // mDialog is assigned only in show(), and this icon is only reachable once that dialog is
        // open.
        ivCancel.setOnClickListener(v -> mDialog.cancel());

    }

    /**
     * Requires setModel first, because the model is used without a null check. The labels are
     * rebuilt on every call, so changed rates appear on the next display.
     */
    public void show() {

        TextView title = alertView.findViewById(R.id.title);
        title.setText(model.getName() + "的总分");

        // The model's final scores are computed here, the ordinary part first, before any of the
        // getters below are read.
        model.configOrdinaryFinalScore();
        model.configFinalScoreWith(ordinaryRate, reportRate, semesterRate);

        // Example with rate 0.2: the percent is formatted with no decimals as "20" and the
        // weighted score with two decimals, giving "<score>分 x 20% = <weighted>分".
        String ordinary = model.getZm_ordinaryFinalScore() + "分 x " + String.format("%.0f",ordinaryRate * 100) + "% = " + String.format("%.2f",model.getOrdinaryRateScoreWith(ordinaryRate)) + "分";
        String report = "";
        // An empty report score is shown as 0 rather than left blank.
        if (Utils.isNotEmptyString(model.getReportScore())) {
            report = model.getReportScore();
        } else {
            report = "0";
        }
        report += "分 x " + String.format("%.0f",reportRate * 100) + "% = " + String.format("%.2f",model.getReportRateScoreWith(reportRate)) + "分";
        String semester = "";
        // As with the report, an empty semester score is shown as 0.
        if (Utils.isNotEmptyString(model.getSemesterScore())) {
            semester = model.getSemesterScore();
        } else {
            semester = "0";
        }
        semester += "分 x " + String.format("%.0f",semesterRate * 100) + "% = " + String.format("%.2f",model.getSemesterRateScoreWith(semesterRate)) + "分";
        String sum = model.getZm_finalScore() + "分";
        ordinaryLabel.setText(ordinary);
        reportLabel.setText(report);
        semesterLabel.setText(semester);
        sumLabel.setText(sum);

        // A new AlertDialog is made on each call, and the shared view is detached from any earlier
        // dialog first, since a view can have only one parent.
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        if (alertView.getParent() != null) {
            ViewGroup parent = (ViewGroup) alertView.getParent();
            parent.removeView(alertView);
        }
        mDialog.setView(alertView);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);

        // After show(), the window is sized to 80% of the width from ScreenUtils.getWidth and
        // centred.
        if (mDialog.getWindow() != null) {
            WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
            attributes.width = (int) (ScreenUtils.getWidth(context) * 0.8);
            attributes.gravity = Gravity.CENTER;
            mDialog.getWindow().setAttributes(attributes);
        }
    }
}
