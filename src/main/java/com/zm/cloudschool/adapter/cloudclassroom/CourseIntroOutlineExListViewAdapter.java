/*
 * Feeds a two-level course outline to an ExpandableListView: each ChapterAndCoursewareBean in the
 * list is a group and its getChildren() entries are the rows under it. Group and child rows are
 * inflated once, with their TextViews and arrow held in small holder classes stored in the view
 * tag, so recycled rows only rebind text and arrow state. The list passed in is kept as the field
 * itself, so its contents are read on every call.
 */
package com.zm.cloudschool.adapter.cloudclassroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.cloudclassroom.ChapterAndCoursewareBean;
import com.zm.cloudschool.utils.CollectionUtil;

import java.util.List;

/**
 * 课程介绍 - 大纲的ExpandableListView的适配器
 */
public class CourseIntroOutlineExListViewAdapter extends BaseExpandableListAdapter {

    private final List<ChapterAndCoursewareBean> mList;

    public CourseIntroOutlineExListViewAdapter(List<ChapterAndCoursewareBean> list) {
        mList = list;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty outline reports no children; otherwise a group's count is the size of its
        // children list.
        if (CollectionUtil.isNotEmpty(mList)) {
            return mList.get(groupPosition).getChildren().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids; with hasStableIds returning true, the list treats the same
        // position as the same item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent but not attached, since the list view adds the row
            // itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courseintro_outline_header,
                    parent, false);
            holder = new GroupViewHolder();
            holder.titleTV = convertView.findViewById(R.id.tv_title);
            holder.arrowImgView = convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.titleTV.setText(mList.get(groupPosition).getName());
        // The arrow shows only for chapters that have children, pointing up when the group is
        // expanded and down when collapsed; chapters without children hide it.
        if (CollectionUtil.isNotEmpty(mList.get(groupPosition).getChildren())) {
            holder.arrowImgView.setVisibility(View.VISIBLE);
            if (isExpanded) {
                holder.arrowImgView.setImageResource(R.mipmap.icon_arrow_up2);
            } else {
                holder.arrowImgView.setImageResource(R.mipmap.icon_arrow_down2);
            }
        } else {
            holder.arrowImgView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courseintro_outline_item,
                    parent, false);
            holder = new ChildViewHolder();
            holder.titleTV = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Only the child's name is shown; isLastChild is not used.
        holder.titleTV.setText(mList.get(groupPosition).getChildren().get(childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, so child click listeners fire for all rows.
        return true;
    }

    static class GroupViewHolder {
        TextView titleTV;
        ImageView arrowImgView;
    }

    static class ChildViewHolder {
        TextView titleTV;
    }

}
