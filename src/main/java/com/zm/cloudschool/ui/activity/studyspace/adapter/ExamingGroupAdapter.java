/*
 * Shows an exam's questions as numbered tiles, grouped by question type. Each group sits under a
 * header that gives its type, question count and total score. A tile looks answered when its
 * answer count equals its number of question titles, and it gets a blue border when its uuid
 * matches the bean passed to setCurrSelectBean. Data enters through the constructor or setData,
 * both of which copy the groups into the adapter's own list; getmList hands out that same list.
 */
package com.zm.cloudschool.ui.activity.studyspace.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.lihang.ShadowLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.Enum.CorrectState;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionGroupModel;
import com.zm.cloudschool.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ExamingGroupAdapter extends GroupedRecyclerViewAdapter {
    private List<QuestionGroupModel> mList = new ArrayList<>();
    /**
     * The question whose tile gets the selected border; null means no tile is highlighted.
     */
    private QuestionDetailModel currSelectBean;


    public ExamingGroupAdapter(Context context, List<QuestionGroupModel> dataArray) {
        super(context);
        this.mList.clear();
        this.mList.addAll(dataArray);
    }

    /**
     * Only stores the bean, with no redraw; the border changes on the next bind, so the caller
     * must refresh the list.
     */
    public void setCurrSelectBean(QuestionDetailModel currSelectBean) {
        this.currSelectBean = currSelectBean;
    }

    /**
     * Returns the adapter's live list, not a copy, so edits made through it appear after a refresh
     * without calling setData.
     */
    public List<QuestionGroupModel> getmList() {
        return this.mList;
    }

    public void setData(List<QuestionGroupModel> dataArray) {
        this.mList.clear();
        this.mList.addAll(dataArray);
        notifyDataChanged();
    }

    @Override
    public int getGroupCount() {
        return this.mList == null ? 0 : this.mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // isExpand always returns true here, so every group shows all of its questions.
        if (!isExpand(groupPosition)) {
            return 0;
        }
        List<QuestionDetailModel> subList = mList.get(groupPosition).getQuestionList();
        return subList == null ? 0 : subList.size();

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
        return R.layout.item_examing_quesgroup_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.item_coursestudy_group_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_exercise_ques_corr_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (Utils.isNotEmptyList(this.mList)) {
            QuestionGroupModel groupModel = mList.get(groupPosition);
            // Example: group 0 with 5 questions totalling 12.5 points gives a title that starts
            // with Utils.chineseWithInteger(1) and ends in 共5题，合计12.5分. This assumes the group's
            // question list is not null.
            holder.setText(R.id.title, Utils.chineseWithInteger(groupPosition+1) + "、"+groupModel.getType()+"（共" + groupModel.getQuestionList().size() + "题，合计"+ NumberFormat.getInstance().format(groupModel.getSumScore()) +"分）");
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    /**
     * Colours one tile. An unanswered tile gets a white fill and an answered one a light grey
     * fill, both with grey index text. The border is blue when the tile is selected and grey
     * otherwise. Both branches set every property, so a recycled tile never keeps its old colours.
     */
    private void setItemState(View view, CorrectState state, boolean isSeleced) {
        ShadowLayout background = (ShadowLayout) view.findViewById(R.id.backgroud);
        TextView index = (TextView) view.findViewById(R.id.indexTV);
        if (state == CorrectState.None) {
            background.setLayoutBackground(Color.WHITE);
            index.setTextColor(Color.parseColor("#9A9A9A"));
            if (isSeleced) {
                background.setStrokeColor(Color.parseColor("#167FFF"));
            } else {
                background.setStrokeColor(Color.parseColor("#9A9A9A"));
            }
        }else if (state == CorrectState.Done) {
            background.setLayoutBackground(Color.parseColor("#EEEEEE"));
            index.setTextColor(Color.parseColor("#9A9A9A"));
            if (isSeleced) {
                background.setStrokeColor(Color.parseColor("#167FFF"));
            } else {
                background.setStrokeColor(Color.parseColor("#9A9A9A"));
            }
        }
    }


    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        List<QuestionDetailModel> subList = mList.get(groupPosition).getQuestionList();
        if (Utils.isNotEmptyList(subList)) {
            QuestionDetailModel item = subList.get(childPosition);
            boolean selectd = false;
            if (currSelectBean != null) {
                if (item.getUuid().equals(currSelectBean.getUuid())) {
                    selectd = true;
                }
            }
            // Example: a question with three titles and three answers is Done, while one with only
            // two answers stays None.
            if (item.zm_AnswerCount() == item.getQuestionTitleList().size()) {
                setItemState(holder.itemView, CorrectState.Done,selectd);
            } else {
                setItemState(holder.itemView, CorrectState.None,selectd);
            }
            // zm_Index is zero-based, so the first question shows as 1.
            holder.setText(R.id.indexTV,""+(item.getZm_Index() + 1));
        }
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        return 0;
    }

    public boolean isExpand(int groupPosition) {
        return true;
    }


}
