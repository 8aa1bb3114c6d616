/*
 * Binds one student's paper for grading as a grouped list. The first group gets a single header,
 * and each question becomes a child drawn by a QuestionSingleView. The host supplies state through
 * configData, configCorrectingPaperModel and configUName, and each of these redraws the whole
 * list. Children use a custom view type so that onCreateViewHolder can build the
 * QuestionSingleView itself, set its mode from the correcting flag and give it the exam and
 * student ids. Headers go through the grouped adapter's own layout-based creation. configData must
 * run before any child view is created, because the student uuid is read from the person model at
 * that moment.
 */
package com.zm.cloudschool.ui.activity.studyspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.CorrectingPaperModel;
import com.zm.cloudschool.entity.studyspace.CorrectingPersonDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionGroupModel;
import com.zm.cloudschool.ui.activity.studyspace.view.QuestionSingleView;
import com.zm.cloudschool.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CorrectingAdapter extends GroupedRecyclerViewAdapter {
    private List<QuestionGroupModel> mList = new ArrayList<>();
    private Context context;
    /**
     * Compared with "y" whenever a child view is created: "y" puts the view in corrected mode and
     * any other value puts it in correcting mode. It must not be null.
     */
    private String correcting;
    private String testId;
    private CorrectingPaperModel correctingPaperModel;
    private String uName;
    /**
     * Source of the student uuid given to each new child view; only configData sets it.
     */
    private CorrectingPersonDetailModel currentPersonDetailModel;

    /**
     * Keeps the QuestionSingleView that wraps the item view, so binding can hand each question to
     * it.
     */
    static class ChildViewHolder extends BaseViewHolder {
        QuestionSingleView questionSingleView;
        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    public CorrectingAdapter(Context context, String correcting, String testId) {
        super(context);
        this.context = context;
        this.correcting = correcting;
        this.testId = testId;
    }

    /**
     * Copies the groups into the adapter's own list, so later changes to listData are not seen
     * here. It also stores the person whose uuid new child views receive.
     */
    public  void configData(List<QuestionGroupModel> listData, CorrectingPersonDetailModel cuPersonDetailModel) {
        mList.clear();
        mList.addAll(listData);
        this.currentPersonDetailModel = cuPersonDetailModel;
        notifyDataSetChanged();
    }

    public void configCorrectingPaperModel(CorrectingPaperModel correctingPaperModel) {
        this.correctingPaperModel = correctingPaperModel;
        notifyDataSetChanged();
    }

    public void configUName(String name) {
        this.uName = name;
        notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        if (Utils.isNotEmptyList(mList)) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (Utils.isNotEmptyList(mList)){
            QuestionGroupModel model = mList.get(groupPosition);
            if (Utils.isNotEmptyList(model.getQuestionList())) {
                return model.getQuestionList().size();
            }
        }
        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Only the first group has a header, so the paper summary appears once, at the top of the
        // list.
        return groupPosition == 0 ? true : false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_correcting_header;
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
        // The course and score lines are set only after configCorrectingPaperModel has run; the
        // student name line is always set and falls back to an empty name. NumberFormat uses the
        // default locale, so a score of 100.0 shows as 100 and 85.5 shows as 85.5.
        if (Utils.isNotEmptyList(mList)) {
            if (this.correctingPaperModel != null) {
                holder.setText(R.id.courseLabel,(Utils.isNotEmptyString(this.correctingPaperModel.getCmname()) ? this.correctingPaperModel.getCmname() : "") + " / " + (Utils.isNotEmptyString(this.correctingPaperModel.getKcname()) ? this.correctingPaperModel.getKcname() : ""));
                holder.setText(R.id.paperScoreLabel,"试卷分数："+ NumberFormat.getInstance().format(this.correctingPaperModel.getScore()) + "   及格分数："+NumberFormat.getInstance().format(this.correctingPaperModel.getPassScore()));
            }
            holder.setText(R.id.nameLabel,"学员姓名："+(Utils.isNotEmptyString(uName) ? uName : ""));
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        QuestionGroupModel model = mList.get(groupPosition);
        // The cast holds because every child has view type 9999, which onCreateViewHolder turns
        // into a ChildViewHolder.
        ChildViewHolder chd = (ChildViewHolder)holder;
        chd.questionSingleView.setBean(model.getQuestionList().get(childPosition));
    }

    @Override
    public int getHeaderViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Every child returns this one type, and it is the key onCreateViewHolder matches to build
        // its own holder.
        return 9999;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 9999: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_question_single_view, viewGroup, false);
                // Forces full width and content height, whatever params the inflated layout
                // carries.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(params);
                }
                QuestionSingleView view1 = new QuestionSingleView(this.context, view);
                if (this.correcting.equals("y")) {
                    view1.setMode_Corrected(true);
                } else {
                    view1.setMode_Correcting(true);
                }
                view1.setExamUuid(this.testId);
                // Ties each new child view to the current student; views created earlier keep the
                // uuid they were given then.
                view1.setStudentUuid(this.currentPersonDetailModel.getUserUuid());
                ChildViewHolder chd = new ChildViewHolder(view);
                chd.questionSingleView = view1;
                holder = chd;
                break;
            }
            default:{
                // Header types fall through to the superclass, which inflates the layout from
                // getHeaderLayout.
                holder = super.onCreateViewHolder(viewGroup,viewType);
            }

        }
        return holder;
    }
}
