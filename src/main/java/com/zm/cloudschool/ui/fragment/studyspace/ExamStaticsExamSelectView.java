/*
 * Builds a drop-down list of StatisticExamModel exams that opens below a header view and reports
 * picks and closing to a listener. The content layout and adapter are made once in the
 * constructor, while the PopupWindow is created on the first show and reused after that.
 * configDataArray replaces the rows, and setSelectModel picks the row that is highlighted by id. A
 * tinted cover view added under the list dismisses the popup when tapped.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.StatisticExamModel;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExamStaticsExamSelectView {

    /**
     * Rows shown by the adapter; the adapter keeps this same list, so it is only changed in place.
     */
    private final List<StatisticExamModel> dataArray = new ArrayList<>();
    private Context mContext;

    private PopupWindow mPopupWindow;
    private View mHeader;
    /**
     * Height of the list in dp, converted to pixels in configView.
     */
    private int mTableDpHeight;

    /**
     * The row whose id matches this model is drawn in blue; setting it does not rebind, so the
     * highlight changes on the next bind.
     */
    private StatisticExamModel selectModel;

    public void setSelectModel(StatisticExamModel selectModel) {
        this.selectModel = selectModel;
    }

    public ExamStaticsExamSelectView(Context context, View header, int tableDpHeight) {
        mContext = context;
        mHeader = header;
        mTableDpHeight = tableDpHeight;
        // configView runs here so the adapter exists before configDataArray can be called.
        configView();
    }

    public void configDataArray(List<StatisticExamModel> examArray) {
        dataArray.clear();
        // Replaces the rows rather than appending to them.
        dataArray.addAll(examArray);
        adapter.notifyDataSetChanged();
    }

    public ExamStaticsExamSelectListener getListener() {
        return listener;
    }

    public void setListener(ExamStaticsExamSelectListener listener) {
        this.listener = listener;
    }

    private ExamStaticsExamSelectListener listener;

    public void show() {
        if (mPopupWindow == null) {
            // Created once and reused; it is focusable so it takes input while shown, and closing
            // it by any path calls onDismiss.
            mPopupWindow = new PopupWindow(mContentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            mPopupWindow.setOnDismissListener(() -> {
                if (listener != null) {
                    listener.onDismiss();
                }
            });
        }
        mPopupWindow.showAsDropDown(mHeader);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private View alphaCoverView;

    private LinearLayout mContentLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<StatisticExamModel> adapter;

    private void configView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent because it becomes the popup's content view.
        mContentLayout = (LinearLayout) inflater.inflate(R.layout.layout_examstatics_examselect_view, null);
        recyclerView = mContentLayout.findViewById(R.id.recyclerView);

        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (layoutParams != null) {
            // Fixes the list height at mTableDpHeight dp; if the list has no layout params, the
            // XML height stays.
            layoutParams.height = ScreenUtils.dip2px(mContext, mTableDpHeight);
            recyclerView.setLayoutParams(layoutParams);
        }

        recyclerView.setBackgroundColor(Color.WHITE);

        initAdapter();

        alphaCoverView = new View(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        alphaCoverView.setLayoutParams(params);
        // The cover sits beneath the list, tinted black with the 0.2 alpha factor, and closes the
        // popup when tapped.
        alphaCoverView.setBackgroundColor(Utils.getColorWithAlpha(0.2f, Color.BLACK));

        alphaCoverView.setOnClickListener(v -> dismiss());
        mContentLayout.addView(alphaCoverView);

    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new CommonAdapter<StatisticExamModel>(dataArray, mContext, R.layout.item_examstatics_examselect) {
            @Override
            public void bindHolder(CommonHolder holder, StatisticExamModel statisticExamModel, int position) {

                String testName = statisticExamModel.getLabel();

                holder.setText(R.id.nameLabel, Utils.isNotEmptyString(testName) ? testName : " ");
                // The issue time is a timestamp formatted to a date; an empty result leaves a
                // space after the prefix.
                String dateStr = TimeUtils.dateStrWithTimestamp(statisticExamModel.getIssueTime(), "yyyy-MM-dd");
                holder.setText(R.id.subLabel, "发布日期：" + (Utils.isNotEmptyString(dateStr) ? dateStr : " "));

                holder.setText(R.id.countTV, statisticExamModel.getTestNum() + "");

                TextView nameLabel = holder.getView(R.id.nameLabel);

                // The highlight compares ids, so a different object for the same exam still
                // matches.
                if (selectModel != null && selectModel.getId().equals(statisticExamModel.getId())) {
                    nameLabel.setTextColor(Color.parseColor("#2F27FF"));
                } else {
                    nameLabel.setTextColor(Color.parseColor("#333333"));
                }
            };
        };
        recyclerView.setAdapter(adapter);

        adapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (listener != null) {
                    // Hands the clicked model to the listener; the popup stays open unless the
                    // listener dismisses it.
                    listener.itemClickBlock(dataArray.get(position));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    public interface ExamStaticsExamSelectListener {
        void onDismiss();
        void itemClickBlock(StatisticExamModel item);
    }

}
