/*
 * Builds a full-screen popup, not a View, holding an ExerciseBarView top bar, a cover and a
 * five-column grouped grid of questions. The caller first sets the current index, bean and
 * group/child positions, then calls setDataArray. That call fills the list, counter and highlight,
 * and 100 ms later scrolls to the current question. show() then displays the popup. Tapping a
 * question reports it and closes the popup. Every dismissal, whether from the cover or an item
 * tap, reaches the listener's onDismiss through the popup's dismiss listener.
 */
package com.zm.cloudschool.ui.activity.studyspace.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionGroupModel;
import com.zm.cloudschool.ui.activity.studyspace.adapter.ExamingGroupAdapter;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExamingGroupCollView {
    /**
     * The adapter and the click handler both read this list, so setDataArray clears and refills it
     * rather than replacing it.
     */
    private List<QuestionGroupModel> dataArray = new ArrayList<QuestionGroupModel>();
    private Context mContext;
    private View mContentLayout;
    private PopupWindow mPopupWindow;
    private ExerciseBarView topView;
    private RecyclerView rcyView;
    private ExamingGroupAdapter rcyViewAdapter;
    private View blackCover;
    private ExamingGroupCollViewClickListener itemClickListener;
    private int currIndex; //当前试题的序号
    private QuestionDetailModel currDetailBean; //当前试题的bean
    /**
     * groupPosition and childPosition are read only by the delayed scroll in setDataArray, which
     * turns them into a flat adapter position.
     */
    private int groupPosition;
    private int childPosition;


    public ExerciseBarView getTopView() {
        return topView;
    }

    public ExamingGroupCollView(Context context){
        this.mContext = context;
        configView();
    }

    public List<QuestionGroupModel> getDataArray() {
        return dataArray;
    }

    public ExamingGroupCollViewClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ExamingGroupCollViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null or empty list gives an empty grid and a total of "0". The index label shows currIndex
     * + 1, so index 0 reads "1", and currIndex and currDetailBean must be set beforehand. Every
     * group needs a non-null question list for the count; groups of 3 and 2 questions give "5".
     */
    public void setDataArray(List<QuestionGroupModel> dataArray) {
        this.dataArray.clear();
        if(Utils.isNotEmptyList(dataArray)){
            this.dataArray.addAll(dataArray);
        }
        topView.getCurrentIndexTV().setText(""+(currIndex + 1));
        topView.setExam(true);

        int totalCount = 0;

        for (QuestionGroupModel bean: this.dataArray) {
            totalCount += bean.getQuestionList().size();
        }
        topView.getTotalCountTV().setText(""+totalCount);

        rcyViewAdapter.setData(this.dataArray);
        rcyViewAdapter.setCurrSelectBean(currDetailBean);
        rcyViewAdapter.notifyDataSetChanged();

        // The delay lets the grid lay out the new data before the flat position is computed. The
        // positions are read when the delay ends, so changes made within those 100 ms are used.
        // Handler() binds to the calling thread's looper, so this must run on the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                int scrollPos = rcyViewAdapter.getPositionForChild(groupPosition,childPosition);
                rcyView.scrollToPosition(scrollPos);
            }
        }, 100);
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public void setCurrIndexAndBean(int currIndex, QuestionDetailModel detailBean) {
        this.currIndex = currIndex;
        this.currDetailBean = detailBean;
    }

    public void show(){
        mPopupWindow.showAtLocation(mContentLayout,Gravity.BOTTOM, 0, 0);
    }


    /**
     * Runs from the constructor; the adapter is built before the cover and popup exist, which is
     * fine because the lambdas read mPopupWindow only when tapped.
     */
    private void configView(){
        //父布局
        mContentLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_exercise_corr_statistics_view,null);
        // 顶部视图
        topView = new ExerciseBarView(mContext,mContentLayout.findViewById(R.id.topView));
        // 默认背景颜色
        rcyView = mContentLayout.findViewById(R.id.recyclerView);
        rcyView.setBackgroundColor(Color.WHITE);
        //初始化适配器
        initAdapter();

        blackCover = mContentLayout.findViewById(R.id.blackCover);
        blackCover.setOnClickListener(v -> {
            //关闭视图
            mPopupWindow.dismiss();
        });

        //初始化PopupWindow
        mPopupWindow = new PopupWindow(mContentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Any dismiss path, whether a cover tap, an item tap or the popup's own dismissal, passes
        // through here, so onDismiss fires once per close.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(itemClickListener != null){
                    itemClickListener.onDismiss();
                }
            }
        });
    }

    private void initAdapter(){
        rcyViewAdapter = new ExamingGroupAdapter(mContext,dataArray);
        // If the group has no questions or there is no listener, nothing is reported, but the
        // popup still closes. The reported index is the question's own getZm_Index, not its grid
        // position.
        rcyViewAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> {
            List<QuestionDetailModel> childList = dataArray.get(groupPosition).getQuestionList();
            if (Utils.isNotEmptyList(childList) && itemClickListener != null) {
                QuestionDetailModel currenBean = childList.get(childPosition);
                itemClickListener.itemClickBlock(currenBean,currenBean.getZm_Index());
            }

            mPopupWindow.dismiss();
        });

        // 5列
        GroupedGridLayoutManager gridLayoutManager = new GroupedGridLayoutManager(mContext,5,rcyViewAdapter);
        rcyView.setLayoutManager(gridLayoutManager);
        rcyView.setAdapter(rcyViewAdapter);
    }


    /**
     * This class calls only itemClickBlock, on a question tap, and onDismiss, on every popup
     * dismissal.
     */
    public interface ExamingGroupCollViewClickListener {
        void totalBtnClick();
        void closeBlock();
        // 试题被点击
        void itemClickBlock(QuestionDetailModel detailBean, int currIndex);
        //关闭
        void onDismiss();
    }

}
