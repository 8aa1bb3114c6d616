/*
 * Full-width overlay that shows a paper's total score and a grouped question list in a panel two
 * thirds of the screen wide, with a dark cover beside it. configDataArray copies the groups into
 * this view's own list and hands that list to the adapter. A tap on a question looks it up in that
 * same list and reports it to the item click listener. Tapping the cover hides the whole view with
 * GONE, leaving it in its parent so callers can show it again by changing visibility.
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

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.PaperModel;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionGroupModel;
import com.zm.cloudschool.ui.activity.studyspace.adapter.PaperPreviewRightViewAdapter;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PaperPreviewRightView extends RelativeLayout {
    private PaperPreviewRightViewItemClickListener itemClickListener;
    public PaperPreviewRightViewItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(PaperPreviewRightViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private View view;
    private RecyclerView recyclerView;
    private PaperPreviewRightViewAdapter adapter;
    private Context context;

    /**
     * Final and filled only by configDataArray, so group positions from the adapter index into the
     * same groups it was given.
     */
    private final List<QuestionGroupModel> groupDataArray = new ArrayList<>();

    public void setModel(PaperModel paperModel){
        TextView totalScoreLabel = view.findViewById(R.id.totaScoreLabel);
        // NumberFormat uses the default locale, so a score of 100.0 shows as 100 and 95.5 as 95.5,
        // and large values may gain grouping separators.
        totalScoreLabel.setText("试卷分数：" + NumberFormat.getInstance().format(paperModel.getScore()));
    }

    /**
     * Clearing and refilling keeps the same list object that the adapter and the click handler
     * hold; a null argument throws NullPointerException.
     */
    public void configDataArray(List<QuestionGroupModel> groupDataArray){
        this.groupDataArray.clear();
        this.groupDataArray.addAll(groupDataArray);
        adapter.configData(this.groupDataArray);
        adapter.notifyDataSetChanged();
    }

    public View getView() {
        return view;
    }

    public PaperPreviewRightView(Context context) {
        super(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(0,0,0,0);
        setLayoutParams(layoutParams);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.layout_paper_preview_rightview,null,false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);
        ViewGroup.LayoutParams blackCoverParams = view.findViewById(R.id.rightLayout).getLayoutParams();
        if (blackCoverParams!=null){
            // With a 1080 px screen the right panel becomes 720 px wide; the rest of the width is
            // left to the cover.
            blackCoverParams.width = (int) (ScreenUtils.getWidth(Utils.getContext()) / 3 * 2);
            view.findViewById(R.id.rightLayout).setLayoutParams(blackCoverParams);
        }
        configView();
    }

    private View blackCover;

    private void configView() {
        blackCover = view.findViewById(R.id.blackCover);
        blackCover.setOnClickListener(v -> {
            setVisibility(GONE);
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PaperPreviewRightViewAdapter(context);
        adapter.setOnChildClickListener((parent, holder, groupPosition, childPosition) -> {
            QuestionGroupModel groupModel = groupDataArray.get(groupPosition);
            // Each child is cast to QuestionDetailModel, and the index reported is the model's own
            // zm_Index rather than childPosition, the position inside its group.
            QuestionDetailModel model = (QuestionDetailModel) groupModel.getQuestionList().get(childPosition);
            if (itemClickListener!=null){
                itemClickListener.itemClickBlock(model, model.getZm_Index());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public interface PaperPreviewRightViewItemClickListener{
        void itemClickBlock(QuestionDetailModel model, int index);
        void onDismiss();
    }
}
