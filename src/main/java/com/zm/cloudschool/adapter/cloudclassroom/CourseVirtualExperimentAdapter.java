/*
 * Renders a tree of course nodes for virtual experiments. Each row has a clickable header that
 * opens or closes a content area holding the node's samples (slides) and a nested RecyclerView of
 * its child nodes. Children get their own CourseVirtualExperimentAdapter, marked non-top-level and
 * given this adapter's sample listener, so a sample tap at any depth reaches the same callback. A
 * node's open state lives in its isOpen field, so it persists as rows are recycled and rebound.
 */
package com.zm.cloudschool.adapter.cloudclassroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.home.SlideBean;
import com.zm.cloudschool.utils.CollectionUtil;

import java.util.List;

public class CourseVirtualExperimentAdapter extends BaseQuickAdapter<CourseTreeNodeTotalMapBean.CourseTreeNodeModel, BaseViewHolder> {

    private boolean isTopLevel;
    private SampleClickListener listener;
    /**
     * Receives the tapped slide together with the tableId of the node whose sample list held it.
     */
    public interface SampleClickListener{
        void onSampleClick(SlideBean slideBean, String tableId);
    }

    public CourseVirtualExperimentAdapter(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> data) {
        super(R.layout.item_course_virtual_experiment, data);
    }

    public void setTopLevel(boolean topLevel) {
        isTopLevel = topLevel;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseTreeNodeTotalMapBean.CourseTreeNodeModel model) {
        if(model == null){
            return;
        }
        RelativeLayout rl_open = helper.getView(R.id.rl_open);
        TextView tv_title = helper.getView(R.id.tv_title);
        ImageView iv_arrow = helper.getView(R.id.iv_arrow);

        tv_title.setText(model.getLabel());
        LinearLayout ll_content_area = helper.getView(R.id.ll_content_area);
        // Only rows of the top-level adapter get the larger bold dark title; every nested level
        // uses 14sp regular grey.
        if(isTopLevel){
            tv_title.setTextSize(16);
            tv_title.getPaint().setFakeBoldText(true);
            tv_title.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        }else{
            tv_title.setTextSize(14);
            tv_title.getPaint().setFakeBoldText(false);
            tv_title.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        }

        // Content visibility follows isOpen alone at every level, including the top.
        if(model.isOpen){
            ll_content_area.setVisibility(View.VISIBLE);
            iv_arrow.setImageResource(R.mipmap.icon_arrow_up2);
        }else{
            ll_content_area.setVisibility(View.GONE);
            iv_arrow.setImageResource(R.mipmap.icon_arrow_down2);
        }

        // The whole rl_open area toggles the flag and updates the views directly, without asking
        // the adapter to rebind.
        rl_open.setOnClickListener(v -> {
            if(model.isOpen){
                model.isOpen = false;
                ll_content_area.setVisibility(View.GONE);
                iv_arrow.setImageResource(R.mipmap.icon_arrow_down2);
            }else{
                model.isOpen = true;
                ll_content_area.setVisibility(View.VISIBLE);
                iv_arrow.setImageResource(R.mipmap.icon_arrow_up2);
            }
        });

        RecyclerView sample_recycler = helper.getView(R.id.rv_sample);
        // Samples and child nodes are shown independently: a node may have either, both or
        // neither, and each list is hidden when empty.
        if(CollectionUtil.isNotEmpty(model.slidesList)){
            sample_recycler.setVisibility(View.VISIBLE);
            initSampleAdapter(sample_recycler, model.slidesList, model.getTableId());
        }else{
            sample_recycler.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        if(CollectionUtil.isNotEmpty(model.getChildren())){
            recyclerView.setVisibility(View.VISIBLE);
            initTreeDataAdapter(recyclerView, model.getChildren());
        }else{
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void initSampleAdapter(RecyclerView sample_recycler, List<SlideBean> slidesList, String tableId){
        CourseSampleAdapter sampleAdapter = new CourseSampleAdapter(slidesList);
        sample_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        sample_recycler.setAdapter(sampleAdapter);
        // The tableId is captured when the list is bound, while listener is read from this adapter
        // at tap time.
        sampleAdapter.setOnItemClickListener((adapter, view, position) -> {
            SlideBean slideBean = sampleAdapter.getData().get(position);

            if(listener != null){
                listener.onSampleClick(slideBean, tableId);
            }
        });
    }

    /**
     * The child adapter gets the listener value held now, so a later setListener on this adapter
     * reaches existing children only once their rows are rebound.
     */
    private void initTreeDataAdapter(RecyclerView recyclerView, List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> slidesList){
        CourseVirtualExperimentAdapter treeDataAdapter = new CourseVirtualExperimentAdapter(slidesList);
        treeDataAdapter.setListener(listener);
        treeDataAdapter.setTopLevel(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(treeDataAdapter);
    }

    /**
     * Set this before rows are bound, so nested adapters created during binding receive it.
     */
    public void setListener(SampleClickListener listener) {
        this.listener = listener;
    }
}
