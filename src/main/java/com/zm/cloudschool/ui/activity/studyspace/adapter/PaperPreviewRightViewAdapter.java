/*
 * Lists a paper's questions grouped by type for the preview side panel. Each header gives the
 * type, question count and total score, and each row gives the question number, its topicdry text
 * and its score. configData replaces the groups and redraws the list, while configPaperModel only
 * redraws and keeps nothing from its argument.
 */
package com.zm.cloudschool.ui.activity.studyspace.adapter;

import android.content.Context;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.PaperModel;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionGroupModel;
import com.zm.cloudschool.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PaperPreviewRightViewAdapter extends GroupedRecyclerViewAdapter {
    /**
     * The adapter's own copy of the groups; the field is final, so only its contents change.
     */
    private final List<QuestionGroupModel> groupDataArray = new ArrayList<>();

    public PaperPreviewRightViewAdapter(Context context) {
        super(context);
    }

    public void configData(List<QuestionGroupModel> questionGroupModelList) {
        this.groupDataArray.clear();
        this.groupDataArray.addAll(questionGroupModelList);
        notifyDataSetChanged();
    }

    public void configPaperModel(PaperModel paperModel) {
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
        return R.layout.item_paper_preview_right_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (Utils.isNotEmptyList(this.groupDataArray)) {
            QuestionGroupModel groupModel = this.groupDataArray.get(groupPosition);
            // Uses the same title form as the other grouped adapters: for example, a group of 4
            // questions worth 8.0 points ends in (共4题，合计8分).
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
            // zm_Index is zero-based, so the first question reads 1.
            holder.setText(R.id.indexLabel,(item.getZm_Index()+1)+".");
            // The question's topicdry text goes into the type label.
            holder.setText(R.id.typeLabel,item.getTopicdry());
            holder.setText(R.id.scoreLabel,NumberFormat.getInstance().format(item.getScore())+"分");

        }
    }

    @Override
    public int getHeaderViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        return 1;
    }
}
