/*
 * Provides a full-width overlay panel that offers statistics entries and reports taps to a
 * listener as the fixed codes 0, 1 and 2. The constructor inflates the panel layout, then
 * configView connects the backdrop and buttons. The buttons check the listener at tap time, so it
 * can be set at any point after construction.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;

public class StatsFuncRightView extends RelativeLayout {

    /**
     * Callback for the panel. itemClick receives 0 for total, 1 for study and 2 for workload.
     */
    public interface StatsFuncRightViewItemClickListener {
        void itemClick(int id);

        void onDismiss();
    }

    private StatsFuncRightViewItemClickListener itemClickListener;

    public StatsFuncRightViewItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(StatsFuncRightViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private View view;

    public View getView() {
        return view;
    }

    private Context context;

    /**
     * The wrapper fills the parent's width, and the inflated panel fills the wrapper.
     */
    public StatsFuncRightView(Context context) {
        super(context);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        this.setLayoutParams(params);

        this.context = context;

        view = LayoutInflater.from(context).inflate(R.layout.layout_statsfunc_rightview, null, false);
        ViewGroup.LayoutParams menuParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(menuParams);
        addView(view);
        configView();
    }

    private View blackCover;

    private void configView() {
        blackCover = view.findViewById(R.id.blackCover);
        // A tap on the dark backdrop hides this whole view rather than only the inflated content.
        blackCover.setOnClickListener(v -> {
            setVisibility(GONE);
        });
        TextView studyBtnTitle = findViewById(R.id.studyBtnTitle);
        // Teachers see the workload entry and the general study label. Other users get the
        // personal study label, and the workload button is hidden, so they can never send code 2.
        if (UserInfoManager.isTeacher()) {
            studyBtnTitle.setText("学习情况统计");
            view.findViewById(R.id.workLoadBtn).setVisibility(VISIBLE);
        } else {
            studyBtnTitle.setText("我的学习情况统计");
            view.findViewById(R.id.workLoadBtn).setVisibility(GONE);
        }

        // The codes are fixed by button, not by position, so they stay stable when workLoadBtn is
        // hidden.
        view.findViewById(R.id.totalBtn).setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(0);
            }
        });
        view.findViewById(R.id.studyBtn).setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(1);
            }
        });
        view.findViewById(R.id.workLoadBtn).setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(2);
            }
        });
    }

    public void setSelectIndex(int index) {

    }


}
