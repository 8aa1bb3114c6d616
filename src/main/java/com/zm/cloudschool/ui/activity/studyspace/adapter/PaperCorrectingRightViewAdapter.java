/*
 * Shows a graded paper as a score sheet grouped by question type. Each group header gives the
 * type, question count and total score. Each child row gives the question number, a right or wrong
 * mark, the full score and the student's score. configData replaces the groups and redraws the
 * list. Icons and colours come from each question's correctness flag and score, so rows for
 * ungraded questions stay neutral.
 */
package com.zm.cloudschool.ui.activity.studyspace.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionGroupModel;
import com.zm.cloudschool.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PaperCorrectingRightViewAdapter extends GroupedRecyclerViewAdapter {
    /**
     * The adapter's own copy of the groups; configData clears and refills it.
     */
    private List<QuestionGroupModel> groupDataArray = new ArrayList<>();

    public PaperCorrectingRightViewAdapter(Context context) {
        super(context);

    }

    public void configData(List<QuestionGroupModel> questionGroupModelList) {
        this.groupDataArray.clear();
        this.groupDataArray.addAll(questionGroupModelList);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return this.groupDataArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (Utils.isNotEmptyList(this.groupDataArray)) {
            // Assumes that each group's question list is not null.
            return this.groupDataArray.get(groupPosition).getQuestionList().size();
        }
        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_paper_preview_right_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_paper_correcting_right_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (Utils.isNotEmptyList(this.groupDataArray)) {
            QuestionGroupModel groupModel = this.groupDataArray.get(groupPosition);
            holder.setText(R.id.titleLabel, Utils.chineseWithInteger(groupPosition+1) + "、" + groupModel.getType() + "(共" + groupModel.getQuestionList().size() + "题，合计" + NumberFormat.getInstance().format(groupModel.getSumScore())+"分)");
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        if (Utils.isNotEmptyList(this.groupDataArray)) {
            QuestionDetailModel item = this.groupDataArray.get(groupPosition).getQuestionList().get(childPosition);
            holder.setText(R.id.indexLabel,(item.getZm_Index()+1)+".");
            ImageView corrImage = (ImageView)holder.get(R.id.corrBtn);
            // A flag of "y" shows the correct icon and "n" shows the error icon. Any other value,
            // including an empty one, hides the icon.
            if (Utils.isNotEmptyString(item.getQtcorrect()) && item.getQtcorrect().equals("y"))  {
                corrImage.setVisibility(View.VISIBLE);
                corrImage.setImageResource(R.mipmap.icon_exercise_corr);
            } else if (Utils.isNotEmptyString(item.getQtcorrect()) && item.getQtcorrect().equals("n")) {
                corrImage.setVisibility(View.VISIBLE);
                corrImage.setImageResource(R.mipmap.icon_exercise_error);
            } else {
                corrImage.setVisibility(View.GONE);
            }
            // The question's full score; the student's score goes in its own label below.
            holder.setText(R.id.scoreLabel,"("+NumberFormat.getInstance().format(item.getScore())+"分)");
            TextView stuScoreLabel = (TextView) holder.get(R.id.stuScoreLabel);
            // A graded question shows a positive score in blue and zero or less in red, while an
            // ungraded one uses dark grey. Example: flag "n" with score 0 shows the error icon and
            // a red 0分, and flag "y" with 2.5 shows the correct icon and a blue 2.5分.
            if (Utils.isNotEmptyString(item.getQtcorrect())) {
                if (item.getQtscore() > 0) {
                    stuScoreLabel.setTextColor(Color.parseColor("#1493E1"));
                } else {
                    stuScoreLabel.setTextColor(Color.parseColor("#E33735"));
                }
            } else {
                stuScoreLabel.setTextColor(Color.parseColor("#333333"));
            }
            stuScoreLabel.setText(NumberFormat.getInstance().format(item.getQtscore())+"分");

        }
    }

    @Override
    public int getHeaderViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // One shared child type; the superclass inflates the layout from getChildLayout for it.
        return 1;
    }
}
