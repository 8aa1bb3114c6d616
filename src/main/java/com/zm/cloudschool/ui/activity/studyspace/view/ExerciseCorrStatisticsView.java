/*
 * Shows a full-screen popup answer sheet: an ExerciseBarView summary on top and a five-column grid
 * with one numbered cell per question, colored by its state. The constructor copies the question
 * list, builds the views, counts correct and wrong answers into the bar, then scrolls the grid to
 * the current question after a short delay. Tapping a cell reports that question and its position
 * to the click listener and closes the popup; tapping the dark cover also closes it, and every
 * close goes through the popup's dismiss listener, which calls onDismiss. show must be called to
 * display it.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.Enum;
import com.zm.cloudschool.entity.studyspace.QuesIdAndDetailBean;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExerciseCorrStatisticsView {

    private ExerciseBarView topView;
    private View mContentLayout;
    private Context mContext;
    private PopupWindow mPopupWindow;

    private RecyclerView rcyView;
    private CommonAdapter<QuesIdAndDetailBean> rcyViewAdapter;
    private View blackCover;

    /**
     * Owned copy of the caller's list; a null or empty input leaves it empty and the grid shows no
     * cells.
     */
    private List<QuesIdAndDetailBean> dataArray = new ArrayList<>();

    private ExerciseCorrStatisticsViewClickListener itemClickListener;
    public ExerciseCorrStatisticsViewClickListener getItemClickListener() {
        return itemClickListener;
    }
    public void setItemClickListener(ExerciseCorrStatisticsViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Zero-based; shown one-based in the bar and used by bindHolder to highlight one cell.
     */
    private int currIndex = 0;

    private boolean isExam;
    public boolean isExam() {
        return isExam;
    }
    /**
     * Only changes the flag read by bindHolder when cells are bound; the bar's exam or practice
     * layout was already chosen in the constructor from the value this field held then.
     */
    public void setExam(boolean exam) {
        isExam = exam;
    }

    public ExerciseBarView getTopView() {
        return topView;
    }

    public void show(){
        this.mPopupWindow.showAtLocation(this.mContentLayout, Gravity.BOTTOM, 0, 0);
    }

    public ExerciseCorrStatisticsView(Context mContext,List<QuesIdAndDetailBean>dataArray,int currIndex) {
        this.mContext = mContext;
        if (Utils.isNotEmptyList(dataArray)){
            this.dataArray.addAll(dataArray);
        }
        this.currIndex=currIndex;
        // Must follow the copy above so the adapter is built over the filled list, and must
        // precede the bar updates because topView is created here.
        configView();

        int correntCount=0;
        int errorCount=0;
        // Questions with no detail count as neither, and states other than Correct and Error also
        // add to neither count. For example, 10 questions with 6 right, 2 wrong and 2 blank put 6
        // and 2 in the bar, with 10 as the total.
        for (QuesIdAndDetailBean temp:this.dataArray) {
            if (temp.getQuesDetailBean()!=null){
                if (temp.getQuesDetailBean().zm_myAllAnswerCorrState() == Enum.CorrectState.Correct){ correntCount++; }
                if ( temp.getQuesDetailBean().zm_myAllAnswerCorrState() == Enum.CorrectState.Error) { errorCount++; }
            }
        }
        topView.setExam(isExam);
        // A currIndex of 3 displays as 4.
        topView.getCurrentIndexTV().setText(""+(currIndex+1));
        topView.getTotalCountTV().setText(""+this.dataArray.size());
        topView.getCorrCountTV().setText(""+correntCount);
        topView.getErrorCountTV().setText(""+errorCount);

        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, normally the main thread; the scroll runs 100 ms later,
        // after the grid has had a chance to lay out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rcyView.smoothScrollToPosition(currIndex);
            }
        },100);
    }

    private void configView() {
        this.mContentLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_exercise_corr_statistics_view, null);
        topView = new ExerciseBarView(mContext,mContentLayout.findViewById(R.id.topView));
        rcyView = this.mContentLayout.findViewById(R.id.recyclerView);
        initAdapter();

        this.blackCover = this.mContentLayout.findViewById(R.id.blackCover);
        this.blackCover.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });

        // The fourth argument makes the popup focusable, so it receives key events and the back
        // key closes it.
        this.mPopupWindow = new PopupWindow(this.mContentLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Fires for every way the popup closes: cover tap, item tap and back key.
        this.mPopupWindow.setOnDismissListener(()->{
            if (itemClickListener!=null){
                itemClickListener.onDismiss();
            }
        });
    }

    private void initAdapter() {
        // Five cells per row, so zero-based position 7 lands in the second row, third column.
        rcyView.setLayoutManager(new GridLayoutManager(mContext, 5));
        rcyViewAdapter = new CommonAdapter<QuesIdAndDetailBean>(dataArray, Utils.getContext(), R.layout.item_exercise_ques_corr_item) {
            @Override
            public void bindHolder(CommonHolder holder, QuesIdAndDetailBean data, int position) {
                holder.setText(R.id.indexTV,""+(position+1));
                boolean isCurrent = false;
                if (currIndex==position){
                    isCurrent = true;
                }
                if (data == null || data.getQuesDetailBean() == null) {
                    setItemState(holder.itemView, Enum.CorrectState.None,isCurrent);
                } else {
                    // In exam mode correctness is hidden: a question shows as Done only when its
                    // answer count equals the number of its title entries, so 2 answered of 3
                    // stays None. Outside exam mode the cell uses the question's overall
                    // correctness state.
                    if (isExam){
                        if (data.getQuesDetailBean().zm_AnswerCount()==data.getQuesDetailBean().getQuestionTitleList().size()){
                            setItemState(holder.itemView, Enum.CorrectState.Done,isCurrent);
                        }else{
                            setItemState(holder.itemView, Enum.CorrectState.None,isCurrent);
                        }
                    }else {
                        setItemState(holder.itemView, data.getQuesDetailBean().zm_myAllAnswerCorrState(),isCurrent);
                    }
                }
            }
        };
        rcyViewAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (itemClickListener!=null){
                    // The listener receives the element of the copied list and its zero-based
                    // position; the popup closes whether or not a listener is set.
                    itemClickListener.itemClickBlock(dataArray.get(position), position);
                }
                mPopupWindow.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        rcyView.setAdapter(rcyViewAdapter);
    }

    //设置状态
    private void setItemState(View itemView, Enum.CorrectState correctState, boolean isCurrent) {
        ShadowLayout backgroud = itemView.findViewById(R.id.backgroud);
        TextView indexTV = itemView.findViewById(R.id.indexTV);
        if (correctState == Enum.CorrectState.None){
            //未作答
            backgroud.setLayoutBackground(Color.WHITE);
            indexTV.setTextColor(Color.parseColor("#9A9A9A"));
            if (isCurrent){
                backgroud.setStrokeColor(Color.parseColor("#167FFF"));
            }else {
                backgroud.setStrokeColor(Color.parseColor("#9A9A9A"));
            }
        }else if (correctState == Enum.CorrectState.Correct){
            //答对
            backgroud.setLayoutBackground(Color.parseColor("#A3CDFF"));
            indexTV.setTextColor(Color.parseColor("#167FFF"));
            if (isCurrent){
                backgroud.setStrokeColor(Color.parseColor("#167FFF"));
            }else {
                backgroud.setStrokeColor(Color.parseColor("#A3CDFF"));
            }
        }else if (correctState == Enum.CorrectState.Error){
            //答错
            backgroud.setLayoutBackground(Color.parseColor("#FFE8E5"));
            indexTV.setTextColor(Color.parseColor("#FF2323"));
            if (isCurrent){
                backgroud.setStrokeColor(Color.parseColor("#FF2323"));
            }else {
                backgroud.setStrokeColor(Color.parseColor("#FFE8E5"));
            }
        }else if (correctState == Enum.CorrectState.Done){
            //作答
            backgroud.setLayoutBackground(Color.parseColor("#EEEEEE"));
            indexTV.setTextColor(Color.parseColor("#9A9A9A"));
            if (isCurrent){
                backgroud.setStrokeColor(Color.parseColor("#167FFF"));
            }else {
                backgroud.setStrokeColor(Color.parseColor("#9A9A9A"));
            }
        }
    }

    public interface ExerciseCorrStatisticsViewClickListener{
        void totalBtnClick();
        void itemClickBlock(QuesIdAndDetailBean entity, int index);
        void closeBlock();
        void onDismiss();
    }

}
