/*
 * Builds a dialog that lists end-of-training questions, each with a hidden explanation that is
 * revealed when the user taps confirm. The constructor copies the models and inflates every row at
 * once in configView, so the content view exists before show() is called. show() then wraps that
 * view in a new AlertDialog and sizes the window to the screen orientation. The cancel button acts
 * on the dialog created by show(), so it only has something to close after show() has run.
 */
package com.zm.cloudschool.ui.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.LinChuangEndQuesBean;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain 临床实训结束问题弹框，点击确认后显示答案解析
 */
public class LinChuangEndQuesView {

    private Context context;
    private TextView confirmTV;
    private LinearLayout scrollViewLayout;
    private ImageView ivCancel;

    private AlertDialog mDialog;
    private View alertView;

    private NestedScrollView scrollView;
    /**
     * Private copy of the caller's list, so later changes to the caller's list do not reach the
     * rows; stays empty when null or an empty list is passed.
     */
    private final List<LinChuangEndQuesBean> dataArray = new ArrayList<>();

    public LinChuangEndQuesView(Context mContext, List<LinChuangEndQuesBean> models) {
        context = mContext;
        if (Utils.isNotEmptyList(models)) {
            dataArray.addAll(models);
        }

        configView();
    }

    @SuppressLint("InflateParams")
    private void configView() {
        alertView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_linchuang_end_quesview, null);
        scrollView = alertView.findViewById(R.id.contentScrollView);

        scrollViewLayout = alertView.findViewById(R.id.scrollViewLayout);

        confirmTV = alertView.findViewById(R.id.confirmTV);
        confirmTV.setOnClickListener(view -> {
            // Every row except confirmTV is assumed to hold an answerTV, so any other kind of
            // child added to scrollViewLayout would need its own check here.
            for (int j = 0; j < scrollViewLayout.getChildCount(); j++) {
                View temp = scrollViewLayout.getChildAt(j);
                if (temp != confirmTV) {
                    TextView answerTV = temp.findViewById(R.id.answerTV);
                    answerTV.setVisibility(View.VISIBLE);
                }
            }
            confirmTV.setVisibility(View.GONE);
            // Hiding the button and showing the answers changes the content height, so the view
            // scrolls back to the top to start reading from the first question.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        });

        ivCancel = alertView.findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(v -> mDialog.cancel());

        if (Utils.isNotEmptyList(dataArray)) {
            // Rows are built from last to first and each is inserted at index 0. The final order
            // therefore matches dataArray, and every row sits ahead of any child the layout
            // already holds, such as the confirm button.
            for (int i = dataArray.size() - 1; i >= 0; i--) {
                LinChuangEndQuesBean bean = dataArray.get(i);

                View childView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_linchuang_end_item, null);
                TextView contentTV = childView.findViewById(R.id.contentTV);
                // The index is added before it is joined to the text, so i = 0 with the title
                // "abc" gives "1abc". A null or empty title leaves the row blank, with no number.
                contentTV.setText(Utils.isNotEmptyString(bean.getTitle()) ? i + 1 + bean.getTitle() : "");

                TextView answerTV = childView.findViewById(R.id.answerTV);
                answerTV.setText(Utils.isNotEmptyString(bean.getParsing()) ? bean.getParsing() : "");
                scrollViewLayout.addView(childView, 0);
            }
        }
    }


    public void show() {
        // A new dialog is created on each call. alertView is detached from any earlier parent
        // first, because a view can belong to only one parent.
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (alertView.getParent() != null) {
            ((ViewGroup) alertView.getParent()).removeView(alertView);
        }
        mDialog.setView(alertView);
        mDialog.show();

        if (mDialog.getWindow() != null) {
            WindowManager.LayoutParams windowLayoutParams = mDialog.getWindow().getAttributes();
            //横屏
            if (ScreenUtils.getWidth(context) > ScreenUtils.getHeight(context)) {
                // Landscape uses half the width and 85% of the height. Portrait uses 80% by 60%,
                // so a 1080×2340 screen gives 864×1404 px. The attributes are applied after
                // show(), once the window exists.
                windowLayoutParams.width = (int) (ScreenUtils.getWidth(context) * 0.5);
                windowLayoutParams.height = (int) (ScreenUtils.getHeight(context) * 0.85);
            } else {
                windowLayoutParams.width = (int) (ScreenUtils.getWidth(context) * 0.8);
                windowLayoutParams.height = (int) (ScreenUtils.getHeight(context) * 0.6);
            }
            windowLayoutParams.gravity = Gravity.CENTER;
            mDialog.getWindow().setAttributes(windowLayoutParams);
        }
    }
}
