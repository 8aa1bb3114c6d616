/*
 * Shows a course tree as nested lists. Each row binds one node's label and arrow and holds its own
 * RecyclerView, filled by a new CourseTreeDataAdapter for that node's children, so the tree is
 * built one adapter per level as rows are bound. Open state is kept in each node's isOpen field,
 * so it survives recycling, and the same click listener is handed down to every level.
 */
package com.zm.cloudschool.adapter.cloudclassroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.widget.course.CourseTreeDataView;

import java.util.List;

public class CourseTreeDataAdapter  extends BaseQuickAdapter<CourseTreeNodeTotalMapBean.CourseTreeNodeModel, BaseViewHolder> {

    private CourseTreeDataView.ChioceClickListener itemClickListener;
    /**
     * When true, this adapter's rows keep their child list visible whatever isOpen says; nested
     * adapters are always created with false.
     */
    private boolean isTopLevel;

    public void setItemClickListener(CourseTreeDataView.ChioceClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTopLevel(boolean topLevel) {
        isTopLevel = topLevel;
    }

    public CourseTreeDataAdapter(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> data) {
        super(R.layout.item_course_tree_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseTreeNodeTotalMapBean.CourseTreeNodeModel item) {
        if(item == null){
            return;
        }
        TextView tv_title = helper.getView(R.id.tv_title);
        ImageView iv_arrow = helper.getView(R.id.iv_arrow);

        tv_title.setText(item.getLabel());
        // Style is reset on each bind, and every level shares the same 14sp regular grey look.
        tv_title.setTextSize(14);
        tv_title.getPaint().setFakeBoldText(false);
        tv_title.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A top-level row shows its children even while isOpen is false, and its arrow then points
        // up.
        if(item.isOpen || isTopLevel){
            recyclerView.setVisibility(View.VISIBLE);
            iv_arrow.setImageResource(R.mipmap.icon_arrow_up2);
        }else{
            recyclerView.setVisibility(View.GONE);
            iv_arrow.setImageResource(R.mipmap.icon_arrow_down2);
        }
        if(CollectionUtil.isNotEmpty(item.getChildren())){
            iv_arrow.setVisibility(View.VISIBLE);
        }else{
            iv_arrow.setVisibility(View.INVISIBLE);
        }

        initTreeDataAdapter(recyclerView, item.getChildren());

        // Title taps only pass the node to the listener; they don't open or close anything.
        tv_title.setOnClickListener(v -> {
            if(itemClickListener != null){
                itemClickListener.itemClickListener(item);
            }
        });

        // Toggles the node's flag and updates the views directly, with no notify. For a top-level
        // row, a later rebind shows the children again because isTopLevel wins.
        iv_arrow.setOnClickListener(v -> {
            if(item.isOpen){
                item.isOpen = false;
                recyclerView.setVisibility(View.GONE);
                iv_arrow.setImageResource(R.mipmap.icon_arrow_down2);
            }else{
                item.isOpen = true;
                recyclerView.setVisibility(View.VISIBLE);
                iv_arrow.setImageResource(R.mipmap.icon_arrow_up2);
            }
        });
    }

    /**
     * An empty or missing child list removes any adapter left on a recycled row; otherwise each
     * bind creates a fresh child adapter and layout manager.
     */
    private void initTreeDataAdapter(RecyclerView recyclerView, List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> slidesList){
        if(CollectionUtil.isEmpty(slidesList)){
            recyclerView.setAdapter(null);
            return;
        }
        CourseTreeDataAdapter treeDataAdapter = new CourseTreeDataAdapter(slidesList);
        treeDataAdapter.setTopLevel(false);
        treeDataAdapter.setItemClickListener(itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(treeDataAdapter);
    }
}
