/*
 * Feeds a grouped RecyclerView in which each chapter bean in mList becomes one group. Each group
 * has a header with the chapter name and an open/closed arrow, child rows taken from the bean's
 * tp_viewChildren list, and an empty footer. A group's children are counted only while its
 * tp_isOpen flag is true, so expandGroup and closeGroup change that flag first and then notify the
 * library. Each child is either an intro row, showing HTML instructions and a full-text dialog, or
 * a normal courseware row indented by its tp_zmLevel; both kinds show the same set of resource
 * tags.
 */
package com.zm.cloudschool.adapter.cloudclassroom;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.cloudclassroom.ChapterAndCoursewareBean;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CourseStudyGroupAdapter extends GroupedRecyclerViewAdapter {
    private Context context;
    /**
     * View type codes returned by getChildViewType and mapped to layouts in getChildLayout; any
     * value other than item_type_intro falls through to the normal layout.
     */
    public final static int item_type_intro = 100;//章节介绍
    public final static int item_type_normal = 200;//章节正常课件

    /**
     * Adapter-owned copy of the chapters; the constructor and setData copy into it instead of
     * keeping the caller's list.
     */
    private List<ChapterAndCoursewareBean> mList = new ArrayList<>();

    /**
     * Returns the live internal list, not a copy; changes made through it appear only after a
     * notify call.
     */
    public List<ChapterAndCoursewareBean> getmList() {
        return mList;
    }

    /**
     * Replaces the contents in place and redraws every group; the argument must be a different
     * list from the one getmList returns, because clear() runs before addAll().
     */
    public void setData(List<ChapterAndCoursewareBean> mList) {
        this.mList.clear();
        this.mList.addAll(mList);
        notifyDataChanged();
    }

    /**
     * Copies the initial chapters without notifying; the list argument must be non-null because
     * addAll is called on it.
     */
    public CourseStudyGroupAdapter(Context context, List<ChapterAndCoursewareBean> mList) {
        super(context);
        this.context = context;
        this.mList.clear();
        this.mList.addAll(mList);
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Collapsed groups report zero children, so only their header and footer remain; for
        // example, a group with 3 view children reports 3 while tp_isOpen is true and 0 while it
        // is false.
        if (isExpand(groupPosition)) {
            List<ChapterAndCoursewareBean> mFilterList = mList.get(groupPosition).getTp_viewChildren();
            return mFilterList != null ? mFilterList.size() : 0;
        } else {
            return 0;
        }
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group gets a header and a footer whatever its open state; the footer binds
        // nothing.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return true;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_coursestudy_group_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.item_coursestudy_group_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        if (viewType == item_type_intro) {
            return R.layout.item_coursestudy_item_intro;
        } else {
            return R.layout.item_coursestudy_item_normal;
        }
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // The type is picked per child from its tp_isIntroItem flag; an empty or missing child
        // list falls back to the normal type.
        List<ChapterAndCoursewareBean> mFilterList = mList.get(groupPosition).getTp_viewChildren();
        if (CollectionUtil.isNotEmpty(mFilterList)) {
            ChapterAndCoursewareBean bean = mFilterList.get(childPosition);
            if (bean.isTp_isIntroItem()) {
                return item_type_intro;
            } else {
                return item_type_normal;
            }
        }
        return item_type_normal;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (CollectionUtil.isNotEmpty(mList)) {
            ChapterAndCoursewareBean bean = mList.get(groupPosition);
            // A missing name is bound as empty text, so a recycled header doesn't keep a previous
            // chapter's title.
            holder.setText(R.id.title, Utils.isNotEmptyString(bean.getName()) ? bean.getName() : "");
            ImageView ivArrow = holder.get(R.id.arrow);
            // The arrow follows getChildren(), while row counts use getTp_viewChildren(). It is
            // only set when getChildren() is non-empty; otherwise the arrow image is cleared.
            List<ChapterAndCoursewareBean> mFilterList = bean.getChildren();
            if (CollectionUtil.isNotEmpty(mFilterList)) {
                if (bean.isTp_isOpen()) {
                    ivArrow.setImageResource(R.mipmap.icon_arrow_up2);
                } else {
                    ivArrow.setImageResource(R.mipmap.icon_arrow_down2);
                }
            } else {
                ivArrow.setImageDrawable(null);
            }
        }
    }

    /**
     * Shows or hides each resource tag on a row: test, preview and work follow boolean flags,
     * while video, ppt, card, note, experiment and animation show only when their count is above
     * zero. Both branches set visibility every time, so a recycled row never keeps tags from its
     * previous bean. Intro and normal rows both call this, so both child layouts need all nine tag
     * views.
     */
    private void configWareTagWith(ChapterAndCoursewareBean bean, BaseViewHolder holder) {
        if (bean.isTestCount()) {//试卷
            holder.get(R.id.testTV).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.testTV).setVisibility(View.GONE);
        }
        if (bean.isPreCount()) {//预习
            holder.get(R.id.previewTV).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.previewTV).setVisibility(View.GONE);
        }
        if (bean.isWorkCount()) {//作业
            holder.get(R.id.workTV).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.workTV).setVisibility(View.GONE);
        }

        if (bean.getVideoCount() > 0) {//视频
            holder.get(R.id.videoTV).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.videoTV).setVisibility(View.GONE);
        }
        if (bean.getPptCount() > 0) {//ppt
            holder.get(R.id.pptTV).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.pptTV).setVisibility(View.GONE);
        }
        if (bean.getCardCount() > 0) {//卡片
            holder.get(R.id.cardTV).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.cardTV).setVisibility(View.GONE);
        }
        if (bean.getNotesCount() > 0) {//笔记
            holder.get(R.id.noteTV).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.noteTV).setVisibility(View.GONE);
        }

        if (bean.getExperCount() > 0) {//实验
            holder.get(R.id.experTV).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.experTV).setVisibility(View.GONE);
        }

        if (bean.getAnimaCount() > 0) {//动画
            holder.get(R.id.animaTV).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.animaTV).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Reads the same tp_viewChildren list that getChildrenCount sized, so childPosition
        // indexes into it.
        List<ChapterAndCoursewareBean> mFilterList = mList.get(groupPosition).getTp_viewChildren();
        if (CollectionUtil.isNotEmpty(mFilterList)) {
            ChapterAndCoursewareBean bean = mFilterList.get(childPosition);
            boolean isIntroItem = bean.isTp_isIntroItem();
            if (isIntroItem) {
                configWareTagWith(bean, holder);
                // Instructions are rendered as HTML, and missing instructions give empty text.
                holder.setText(R.id.content, Utils.isNotEmptyString(bean.getInstructions()) ? Html.fromHtml(bean.getInstructions()) : "");
                // The listener is replaced on every bind and captures this bean, so the dialog
                // always shows the instructions of the bean the row currently holds, in full, with
                // one action that closes it.
                holder.get(R.id.showAllTV).setOnClickListener(v -> {
                    new QMUIDialog.MessageDialogBuilder(mContext)
                            .setMessage(Utils.isNotEmptyString(bean.getInstructions()) ? Html.fromHtml(bean.getInstructions()) : "")
                            .addAction("关闭", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                });
            } else {
                ImageView ivShowHide = holder.get(R.id.icon);
                TextView tvTitle = holder.get(R.id.title);
                tvTitle.setText(Utils.isNotEmptyString(bean.getName()) ? bean.getName() : "");
                configWareTagWith(bean, holder);
                // Only first-level rows show the icon; INVISIBLE rather than GONE keeps the icon's
                // space in the layout.
                if (bean.getTp_zmLevel() > 1) {
                    ivShowHide.setVisibility(View.INVISIBLE);
                } else {
                    ivShowHide.setVisibility(View.VISIBLE);
                }
                int top = ScreenUtils.dip2px(mContext, 12);
                int bottom = ScreenUtils.dip2px(mContext, 12);
                // Indentation grows by 20dp for each level beyond the first: level 1 gives 45dp,
                // level 2 gives 65dp and level 3 gives 85dp.
                int left = ScreenUtils.dip2px(mContext, 45) + (bean.getTp_zmLevel() - 1) * ScreenUtils.dip2px(mContext, 20);
                int right = ScreenUtils.dip2px(mContext, 15);
                // The cast requires the title's parent in the normal child layout to be a
                // ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvTitle.getLayoutParams();
                layoutParams.setMargins(left, top, right, bottom); // 调整 margin
                tvTitle.setLayoutParams(layoutParams); // 应用新的布局参数
            }
        }
    }

    /**
     * Mirrors the bean's tp_isOpen flag; with an empty list it reports expanded, though then there
     * is no group to draw.
     */
    public boolean isExpand(int groupPosition) {
        if (CollectionUtil.isNotEmpty(mList)) {
            return mList.get(groupPosition).isTp_isOpen();
        } else {
            return true;
        }
    }

    /**
     * Shortcut that refreshes the whole list without animation.
     */
    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false);
    }

    //展开并刷新数据
    public void expandGroup(int groupPosition, boolean animate) {
        // The flag is set before notifying, so getChildrenCount already returns the children when
        // the library recounts. The animated path only inserts that group's child rows, while the
        // other path rebinds everything, including the header arrow.
        if (CollectionUtil.isNotEmpty(mList)) {
            mList.get(groupPosition).setTp_isOpen(true);
            if (animate) {
                notifyChildrenInserted(groupPosition);
            } else {
                notifyDataChanged();
            }
        }
    }

    public void closeGroup(int groupPosition) {
        closeGroup(groupPosition, false);
    }

    //关闭并刷新数据
    public void closeGroup(int groupPosition, boolean animate) {
        // Mirror of expandGroup: clearing the flag makes the group report zero children before the
        // library is notified.
        if (CollectionUtil.isNotEmpty(mList)) {
            mList.get(groupPosition).setTp_isOpen(false);
            if (animate) {
                notifyChildrenRemoved(groupPosition);
            } else {
                notifyDataChanged();
            }
        }
    }
}
