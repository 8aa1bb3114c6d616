/*
 * Right-side panel that shows a paper's question groups in a grouped list and the paper's total
 * score. The constructor inflates the layout, sizes the inner panel to two thirds of the screen
 * width, and builds the list and adapter. configDataArray copies the groups into the view's own
 * list, gives that same list to the adapter, and sums every question's score into the score label.
 * A child tap looks the question up in that list by group and child position and forwards it to
 * the listener. A tap on the cover hides the panel and calls onDismiss.
 */
package com.zm.cloudschool.ui.activity.studyspace.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionGroupModel;
import com.zm.cloudschool.ui.activity.studyspace.adapter.PaperCorrectingRightViewAdapter;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CorrectingRightView extends RelativeLayout {
    /**
     * Final and refilled in place, because the adapter and the child-click handler both read this
     * same list; swapping in a new list would leave the click positions pointing at stale data.
     */
    private final List<QuestionGroupModel> dataArray = new ArrayList<QuestionGroupModel>();
    private Context context;
    private View view;
    private View blackCover;
    private RecyclerView recyclerView;
    private PaperCorrectingRightViewAdapter adapter;
    private CorrectingRightViewItemClickListener itemClickListener;

    public CorrectingRightViewItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(CorrectingRightViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 创建并配置view
     */
    public CorrectingRightView(Context context) {
        super(context);
        RelativeLayout.LayoutParams mContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContainerParams.setMargins(0, 0, 0, 0);
        setLayoutParams(mContainerParams);
        this.context = context;
        //创建 view
        LayoutInflater mInflater = (LayoutInflater) LayoutInflater.from(context);
        // Inflated with a null root, so the layout params are set by hand on the next line before
        // the view is added.
        view = mInflater.inflate(R.layout.layout_paper_correcting_rightview, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(view);
        ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.rightLayout).getLayoutParams();
        if(layoutParams != null){
            int cscreenW = ScreenUtils.getWidth(Utils.getContext());
            // Divides before multiplying, so the result rounds down to a multiple of 2: a 1080 px
            // screen gives 360 * 2 = 720, and a 1000 px screen gives 333 * 2 = 666.
            layoutParams.width = cscreenW/3 *2 ;
            view.findViewById(R.id.rightLayout).setLayoutParams(layoutParams);
        }
        configView();
    }

    /**
     * The adapter is created in configView, which the constructor runs, so it exists here. The
     * list passed in must not be null, because ArrayList.addAll throws on null.
     */
    public void configDataArray(List<QuestionGroupModel> paraDataArray){
        dataArray.clear();
        dataArray.addAll(paraDataArray);
        adapter.configData(dataArray);
        adapter.notifyDataSetChanged();
        // Groups whose question list is empty are skipped, and an empty array shows "0". For
        // example, scores 2.5 and 3 give 5.5, which is formatted in the default locale, so the
        // separators can differ by device.
        float paperContentTotalScore = 0;
        for (QuestionGroupModel bean : dataArray) {
            if(Utils.isNotEmptyList(bean.getQuestionList())){
                List<QuestionDetailModel> childList = bean.getQuestionList();
                for (QuestionDetailModel item:childList){
                    paperContentTotalScore += item.getQtscore();
                }
            }
        }
        ((TextView)view.findViewById(R.id.scoreLabel)).setText(NumberFormat.getInstance().format(paperContentTotalScore));
    }

    /**
     * view的getter
     */
    public View getView() {
        return view;
    }

    /**
     * 初始化view
     */
    private void configView(){
        blackCover = view.findViewById(R.id.blackCover);
        // The cover hides this view with GONE and notifies the listener. The view stays attached and keeps its data.
        blackCover.setOnClickListener(v -> {
            setVisibility(GONE);
            if(itemClickListener != null){
                itemClickListener.onDismiss();
            }
        });

        // 初始化recycleview
        recyclerView = view.findViewById(R.id.recyclerView);
        // 配置recycle view
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 设置adapter
        adapter = new PaperCorrectingRightViewAdapter(context);
        adapter.setOnChildClickListener((GroupedRecyclerViewAdapter.OnChildClickListener) (adapter1, holder, groupPosition, childPosition) -> {
            // groupPosition and childPosition index into dataArray, which matches the adapter only
            // because the same list was handed to configData.
            QuestionGroupModel bean = dataArray.get(groupPosition);
            QuestionDetailModel currenBean = bean.getQuestionList().get(childPosition);
            if(itemClickListener != null){
                itemClickListener.itemClickBlock(currenBean,groupPosition,childPosition);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public interface CorrectingRightViewItemClickListener {
        void itemClickBlock(QuestionDetailModel detailBean, int groupI, int childI);
        void onDismiss();
    }
}
