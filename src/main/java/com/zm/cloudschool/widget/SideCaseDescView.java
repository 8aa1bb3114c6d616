/*
 * Builds and shows a centered dialog that lists description blocks followed by an optional
 * numbered list of topics whose answers can be shown or hidden. The constructor copies both lists
 * into the instance's own lists, and configView then inflates one row per item into the scroll
 * container of the base layout. show calls configView every time, so each call builds a new dialog
 * and new rows from the stored lists. Only the stored lists are shared state between the two
 * steps.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.SideDetailBean;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SideCaseDescView {
    private Context context;

    private LinearLayout rootView;
    private LinearLayout scrollContentView;
    private AlertDialog alertDialog;

    /**
     * Owned copies of the caller's lists; they start empty, so a null or empty argument leaves
     * nothing to render.
     */
    private List<SideDetailBean.SideTopicBean> topicList = new ArrayList<>();
    private List<SideDetailBean.SideDescBean> slidesDescList = new ArrayList<>();

    public SideCaseDescView(Context context, List<SideDetailBean.SideTopicBean> topicList, List<SideDetailBean.SideDescBean> slidesDescList) {
        this.context = context;
        if (Utils.isNotEmptyList(topicList)){
            this.topicList.addAll(topicList);
        }
        if (Utils.isNotEmptyList(slidesDescList)){
            this.slidesDescList.addAll(slidesDescList);
        }
    }

    /**
     * Creates a new dialog and a new view tree on each call. Rows are added in a fixed order:
     * every description first, then the topic section.
     */
    public void configView(){
        alertDialog = new AlertDialog.Builder(this.context).create();
        rootView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_side_case_baseview,null,false);
        scrollContentView = rootView.findViewById(R.id.scrollContent);
        //add描述
        for (SideDetailBean.SideDescBean oneDescBean: this.slidesDescList){
            View descView = LayoutInflater.from(context).inflate(R.layout.layout_side_case_descview,null,false);
            TextView titleTV = (TextView)descView.findViewById(R.id.titleTV);
            titleTV.setText(oneDescBean.getTitle());
            TextView contentTV = (TextView)descView.findViewById(R.id.contentTV);
            contentTV.setText(oneDescBean.getContent());
            scrollContentView.addView(descView);
        }
        //add 课后作业
        if (Utils.isNotEmptyList(this.topicList)){
            View topicHeader = LayoutInflater.from(context).inflate(R.layout.layout_side_case_topic_header,null,false);
            scrollContentView.addView(topicHeader);
            int index = 0;
            for (SideDetailBean.SideTopicBean oneTopicBean: this.topicList){
                View topicView = LayoutInflater.from(context).inflate(R.layout.layout_side_case_topicview,null,false);
                TextView titleTV = topicView.findViewById(R.id.titleTV);
                // Numbering starts at 1 because the counter is raised before use. The third topic
                // is shown as "3、" followed by its text.
                index = index + 1;
                titleTV.setText(index + "、" + oneTopicBean.getTopic());
                TextView answerTV = topicView.findViewById(R.id.answerTV);
                answerTV.setText(oneTopicBean.getAnswer());
                TextView showAnswerTV = topicView.findViewById(R.id.showAnswerTV);
                showAnswerTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The answer's state is read from the label text rather than kept in a
                        // field. If the label is the exact "show" string, the answer is revealed;
                        // any other text is treated as the shown state, so the answer is hidden
                        // again.
                        if (showAnswerTV.getText().toString().equals("显示答案")){
                            showAnswerTV.setText("隐藏答案");
                            answerTV.setVisibility(View.VISIBLE);
                        }else {
                            showAnswerTV.setText("显示答案");
                            answerTV.setVisibility(View.GONE);
                        }
                    }
                });
                scrollContentView.addView(topicView);
            }
        }
    }

    /**
     * Must be called after construction. configView runs first so that alertDialog and rootView
     * exist before they are used.
     */
    public void show(){
        configView();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);  //设置window背景，默认的背景会有Padding值，不能全屏
        //已经在父窗口控件了
        if( rootView.getParent() != null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        alertDialog.setView(rootView);
        alertDialog.show();
        WindowManager.LayoutParams params;  //获取对话框当前的参值
        // The size is applied after show(). For example, a 1080×1920 screen gives a height of 960
        // and a width of 864.
        if (alertDialog.getWindow() != null){
            params = alertDialog.getWindow().getAttributes();

            params.height = (int)((double)ScreenUtils.getHeight(context)*0.5);
            params.width = (int)((double)ScreenUtils.getWidth(context)*0.8);
            params.gravity = Gravity.CENTER;
            alertDialog.getWindow().setAttributes(params);
        }
    }




}
