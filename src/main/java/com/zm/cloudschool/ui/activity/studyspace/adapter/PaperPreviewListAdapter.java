/*
 * Lays out a paper preview as a single group. Its header shows the paper name, answer time,
 * difficulty and tags. Below it, every question is drawn by a QuestionSingleView in preview mode.
 * configData swaps in the question list and paper model but does not redraw, so the caller must
 * notify the adapter afterwards. The group and header exist only while the list is non-empty, and
 * the header then needs a non-null paper model with non-null labels.
 */
package com.zm.cloudschool.ui.activity.studyspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.PaperModel;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.ui.activity.studyspace.view.QuestionSingleView;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaperPreviewListAdapter extends GroupedRecyclerViewAdapter {
    /**
     * A flat list of questions; all of them are children of the single group.
     */
    private final List<QuestionDetailModel> mList = new ArrayList<>();
    private PaperModel paperModel;
    private Context context;

    /**
     * Keeps the QuestionSingleView made for each item view, so binding only has to pass in the
     * question.
     */
    static class ChildViewHolder extends BaseViewHolder {
        QuestionSingleView questionSingleView;
        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public PaperPreviewListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Copies the questions into the adapter's own list and keeps the paper model for the header.
     */
    public void configData(List<QuestionDetailModel> datas, PaperModel paperModel) {
        this.mList.clear();
        this.mList.addAll(datas);
        this.paperModel = paperModel;
    }

    @Override
    public int getGroupCount() {
        // An empty list gives no group, so neither the header nor any question is shown.
        if (Utils.isNotEmptyList(this.mList)){
            return 1;
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (Utils.isNotEmptyList(this.mList)) {
            return this.mList.size();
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
        return R.layout.item_paper_preview_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.layout_question_single_view;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (Utils.isNotEmptyList(this.mList)) {
            holder.setText(R.id.paperNameLabel, "试卷名称："+(Utils.isNotEmptyString(paperModel.getEname()) ? paperModel.getEname() : ""));
            holder.setText(R.id.timeLabel, "答卷时间："+paperModel.getTesttime()+"分钟");
            holder.setText(R.id.diffcultLabel, "试卷难度："+(Utils.isNotEmptyString(paperModel.getDifficulty()) ? paperModel.getDifficulty() : ""));
            LinearLayout tagsView = (LinearLayout) holder.get(R.id.tagsView);
            // split with limit -1 keeps trailing empty pieces, so labels "a/b/" give three tags,
            // the last one empty.
            configTagsView(tagsView, Arrays.asList(this.paperModel.getLabels().split("/",-1)));
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {

        ChildViewHolder chd = (ChildViewHolder)holder;
        // The group position is ignored because there is only one group; the child position
        // indexes mList directly.
        chd.questionSingleView.setBean(this.mList.get(childPosition));
    }

    @Override
    public int getHeaderViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Every child returns this one type, which onCreateViewHolder matches to build a holder
        // with a QuestionSingleView.
        return 9999;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 9999: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_question_single_view, viewGroup, false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(params);
                }
                QuestionSingleView view1 = new QuestionSingleView(this.context, view);
                // Preview mode is set once, when the view is created; binding only swaps the
                // question.
                view1.setMode_Preview(true);
                ChildViewHolder chd = new ChildViewHolder(view);
                chd.questionSingleView = view1;
                holder = chd;
                break;
            }
            default:{
                holder = super.onCreateViewHolder(viewGroup,viewType);
            }

        }
        return holder;
    }

    /**
     * Clears the container first because header views are recycled, and tags from an earlier bind
     * would otherwise pile up. Each tag is inflated against tagsView without attaching and then
     * added, so it keeps the row's layout params.
     */
    private void configTagsView(LinearLayout tagsView, List<String> tags) {
        tagsView.removeAllViews();
        for (String title : tags) {
            TextView label = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_quesbank_label_item, tagsView, false);
            label.setText(title);
            tagsView.addView(label);
        }
    }


}
