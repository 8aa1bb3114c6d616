/*
 * Builds a drop-down popup that shows a tree of TableTreeNodelModel nodes as side-by-side columns,
 * one vertical list per depth, inside a horizontal scroll strip. setTreeModelArray opens columns
 * along the path of nodes already marked selected. Clicking a row marks it selected, shows its
 * children in the column to its right, drops any deeper columns and reports the node to the
 * listener. With multi-select on, a row's check button sets All or None on the node and on all its
 * descendants, recomputes parent states from the visible columns, and reports the IDs of every All
 * or Part node. The column models in visibleTableArray and the nodes' select and multi-select
 * flags are the state all these steps read and write.
 */
package com.zm.cloudschool.widget.tabletree;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.Enum.MultiSelectState;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TableTreeHorizontalView {

    private Context mContext;
    private View mHeader;
    /**
     * Height of every column in dp, converted to pixels when a column is created.
     */
    private int mTableDpHeight;

    private LinearLayout mContentLayout;
    private HorizontalScrollView mScrollView;
    private LinearLayout mScrollViewLayout;

    private PopupWindow mPopupWindow;
    /**
     * Root nodes of the tree; walked recursively to clear multi-select state and to collect
     * selected IDs.
     */
    private List<TableTreeNodelModel> treeModelArray = new ArrayList<>();
    /**
     * Columns on screen, at most one per level and in increasing showLevel order, because
     * showTableViewWith reuses the column for a level or appends one, and drops deeper ones.
     */
    private List<ShowTableModel> visibleTableArray = new ArrayList<>();
    /**
     * Most recently selected node: either the deepest preselected node found by configDefaultWith
     * or the last clicked row.
     */
    private TableTreeNodelModel lastLevelSelectNodeModel;

    /**
     * Half-transparent black view placed in the popup layout after the scroll strip; tapping it
     * dismisses the popup.
     */
    private View alphaCoverView;

    /**
     * Fixed width of each column in dp, also used to test whether the columns together overflow
     * the screen width.
     */
    private int tableDpWidth() {
        return 180;
    }

    /**
     * Callbacks for the host: a node chosen by click or by preselection (itemClickBlock2 tells
     * which through firstCall), the selected IDs after a multi-select change, and the popup's
     * dismissal.
     */
    public interface TableTreeItemClickListener {
        void itemClickBlock(TableTreeNodelModel nodeModel);

        void itemClickBlock2(TableTreeNodelModel nodeModel, boolean firstCall);

        void multiSelectBlock(List<String> selectArray);

        void singleSelectBlock(String superSelectID);

        void onDismiss();
    }

    private TableTreeItemClickListener tableTreeItemClickListener;


    public TableTreeItemClickListener getTableTreeItemClickListener() {
        return tableTreeItemClickListener;
    }

    public void setTableTreeItemClickListener(TableTreeItemClickListener tableTreeItemClickListener) {
        this.tableTreeItemClickListener = tableTreeItemClickListener;
    }

    /**
     * When true, each row shows a check button drawn from the node's MultiSelectState.
     */
    private boolean shouldMultiSelect;


    public void setShouldMultiSelect(boolean shouldMultiSelect) {
        this.shouldMultiSelect = shouldMultiSelect;
    }

    /**
     * Resets every node in the tree to None and redraws each visible column; the listener is not
     * told.
     */
    public void cleanAllMultiSelectState() {
        configSubMultiSelectStateWith(treeModelArray, MultiSelectState.None);
        for (ShowTableModel showTableModel : visibleTableArray) {
            showTableModel.getRecyclerViewAdapter().notifyDataSetChanged();
        }
    }

    public void setShouldSingleSelect(boolean shouldSingleSelect) {
        this.shouldSingleSelect = shouldSingleSelect;
    }

    private boolean shouldSingleSelect;

    /**
     * Builds the popup content at once through configView; the PopupWindow itself is created only
     * on the first show().
     */
    public TableTreeHorizontalView(Context context, View header, int height) {
        mContext = context;
        mHeader = header;
        mTableDpHeight = height;
        configView();
    }
    public LinearLayout getmContentLayout() {
        return mContentLayout;
    }
    public List getTreeModelArray() {
        return treeModelArray;
    }

    /**
     * A null list is stored as an empty one. For a non-empty list it rebuilds the columns along
     * the preselected path, then reports the last selected node through both item callbacks with
     * firstCall true. Example: roots A and B, with B selected and B's childless child B2 selected,
     * give columns 0 and 1 and report B2. The level-0 call also drops deeper columns left over
     * from an earlier tree.
     */
    public void setTreeModelArray(List treeModelArray) {
        this.treeModelArray = treeModelArray != null ? treeModelArray : new ArrayList<TableTreeNodelModel>();
        if (Utils.isNotEmptyList(treeModelArray)) {
            // Cleared first so that a node from a previous tree is not reported when no node in
            // the new one is selected.
            lastLevelSelectNodeModel = null;
            configDefaultWith(treeModelArray, 0);
            if (tableTreeItemClickListener != null && lastLevelSelectNodeModel != null) {
                tableTreeItemClickListener.itemClickBlock(lastLevelSelectNodeModel);
                tableTreeItemClickListener.itemClickBlock2(lastLevelSelectNodeModel, true);
            }
        }
    }

    /**
     * Walks down the tree by following the first node marked selected at each depth, and shows
     * each list as the column for its depth without clearing flags or scrolling. The walk stops at
     * an empty list or at a column with no selected node, so a selection below an unselected node
     * is not opened.
     */
    private void configDefaultWith(List<TableTreeNodelModel> modelArray, int level) {
        if (!Utils.isNotEmptyList(modelArray)) {
            return;
        }
        TableTreeNodelModel selectModel = null;
        for (TableTreeNodelModel model : modelArray) {
            if (model.getSelect()) {
                selectModel = model;
                lastLevelSelectNodeModel = model;
                break;
            }
        }
        showTableViewWith(selectModel != null ? selectModel.getId() : null,
                level,
                modelArray,
                false,
                false);
        if (selectModel != null && Utils.isNotEmptyList(selectModel.getChildArr())) {
            configDefaultWith(selectModel.getChildArr(), level + 1);
        }

    }

    /**
     * Makes the column at this level show dataArray. Deeper columns are taken out of the layout,
     * and the column for this level is either reused or created with a new RecyclerView and a
     * divider. Its list is then refilled in place. removeSelectStates clears the select flag of
     * the incoming rows, so a newly opened column starts with nothing selected.
     */
    private void showTableViewWith(final String superSelectID, int level, List<TableTreeNodelModel> dataArray, Boolean removeSelectStates, Boolean shouldScrollRight) {
        if (dataArray == null) {
            dataArray = new ArrayList<>();
        }
        ShowTableModel theShowTableModel = null;
        // Iterates backwards so that remove(i) does not shift entries not yet visited.
        for (int i = visibleTableArray.size() - 1; i >= 0; i--) {
            ShowTableModel showTableModel = visibleTableArray.get(i);
            if (showTableModel.getShowLevel() > level) {
                ((ViewGroup) showTableModel.getRecyclerView().getParent()).removeView(showTableModel.getRecyclerView());

                visibleTableArray.remove(i);
            } else if (showTableModel.getShowLevel() == level) {
                theShowTableModel = showTableModel;
            }
        }
        if (removeSelectStates) {
            for (TableTreeNodelModel model : dataArray) {
                model.setSelect(false);
            }
        }
        int tableDpWidth = tableDpWidth();

        if (theShowTableModel == null) {
            theShowTableModel = new ShowTableModel();

            RecyclerView recyclerView = new RecyclerView(mContext);

            // Width and height are converted from dp to pixels; the height is the one given to the
            // constructor.
            recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ScreenUtils.dip2px(mContext, tableDpWidth), ScreenUtils.dip2px(mContext, mTableDpHeight)));
            recyclerView.setBackgroundColor(Color.WHITE);
            theShowTableModel.getDataArray().clear();
            theShowTableModel.getDataArray().addAll(dataArray);
            CommonAdapter adapter = initRecyclerViewAdapter(recyclerView, theShowTableModel.getDataArray());
            theShowTableModel.setRecyclerViewAdapter(adapter);
            theShowTableModel.setRecyclerView(recyclerView);
            theShowTableModel.setShowLevel(level);
            visibleTableArray.add(theShowTableModel);
            mScrollViewLayout.addView(recyclerView);
            // 1px divider between tables
            View v = new View(mContext);

            v.setLayoutParams(new ViewGroup.LayoutParams( 1,ViewGroup.LayoutParams.MATCH_PARENT
                   ));
            v.setBackgroundColor(Color.parseColor("#F1F1F1"));
            mScrollViewLayout.addView(v);
        } else {
            theShowTableModel.getDataArray().clear();
            theShowTableModel.getDataArray().addAll(dataArray);
        }

        // Scrolls only when the caller asks, the new column has rows, and the columns together are
        // wider than the screen. Example: if a column converts to 540 px and the screen is 1080 px
        // wide, three columns (1620 px) trigger the scroll but two (1080 px) do not.
        if (shouldScrollRight && Utils.isNotEmptyList(dataArray) && ScreenUtils.dip2px(mContext, tableDpWidth) * visibleTableArray.size() > ScreenUtils.getWidth(mContext)) {
            // The scroll is posted 100 ms later, after the layout change just made, so that
            // fullScroll can reach the added width.
            Handler hander = new Handler();
            hander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 100);
        }
        // Redraws the column in both the created and the reused case.
        theShowTableModel.getRecyclerViewAdapter().notifyDataSetChanged();

    }

    /**
     * Finds the visible column whose RecyclerView is this exact object; returns null for a null
     * view or for one no longer on screen.
     */
    private ShowTableModel getSelectTableModelWith(RecyclerView recyclerView){
        ShowTableModel theShowTableModel = null;
        if (recyclerView == null) {
            return null;
        }
        for (ShowTableModel tableModel :
                visibleTableArray) {
            if (recyclerView == tableModel.getRecyclerView()) {
                theShowTableModel = tableModel;
                break;
            }
        }
        return theShowTableModel;
    }

    /**
     * Creates the adapter for one column over dataArray and attaches it with a vertical
     * LinearLayoutManager. Row handlers look the column up again from listView at click time. An
     * item click on a column that is no longer visible is therefore ignored, and the row is read
     * from the column's current list.
     */
    public CommonAdapter initRecyclerViewAdapter(final RecyclerView listView, List<TableTreeNodelModel> dataArray){
        final CommonAdapter adapter = new CommonAdapter<TableTreeNodelModel>(dataArray,mContext, R.layout.item_hortabletree) {

            @Override
            public void bindHolder(CommonHolder holder, final TableTreeNodelModel tableTreeNodeBean, int position) {
                holder.setText(R.id.titleTV, tableTreeNodeBean.getName());
                // Selected rows get a left mark, a highlighted title and a tinted background. The
                // else branch resets all three, because holders are reused for other rows.
                if (tableTreeNodeBean.getSelect()) {
                    holder.getView(R.id.leftMarkView).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.titleTV)).setTextColor(Color.parseColor("#278BFF"));
                    holder.getView(R.id.contentbg).setBackgroundColor(Utils.getColorWithAlpha(0.2f, Color.parseColor("#BEDCFF")));

                } else {
                    holder.getView(R.id.leftMarkView).setVisibility(View.INVISIBLE);
                    ((TextView) holder.getView(R.id.titleTV)).setTextColor(Color.parseColor("#333333"));
                    holder.getView(R.id.contentbg).setBackgroundColor(Color.WHITE);
                }
                final ImageView multiSelectBtn = (ImageView) holder.getView(R.id.multiSelectBtn);

                // Visibility follows shouldMultiSelect at bind time, so a change to that flag
                // shows only after the rows are redrawn.
                if (shouldMultiSelect) {
                    multiSelectBtn.setVisibility(View.VISIBLE);
                    configMultiSelectBtnState(tableTreeNodeBean.getMultiSelectState(), multiSelectBtn);
                } else {
                    holder.getView(R.id.multiSelectBtn).setVisibility(View.GONE);
                }
                // Set on every bind, capturing this row's node and replacing the listener left
                // from the holder's previous row.
                multiSelectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowTableModel showTableModel = getSelectTableModelWith(listView);
                        multiSelectBtnClick(showTableModel, tableTreeNodeBean, multiSelectBtn);
                    }
                });


            }


        };
        adapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ShowTableModel theSelectTableModel = getSelectTableModelWith(listView);
                if (theSelectTableModel != null) {
                    // position indexes the column's own list, the same list object the adapter was
                    // built over.
                    TableTreeNodelModel model = theSelectTableModel.getDataArray().get(position);
                    itemClickWithShowTableModel(theSelectTableModel, model);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        listView.setAdapter(adapter);
        return adapter;
    }
    /**
     * Creates a focusable popup of full width and wrapped height once, and opens it below the
     * header on each call; every dismissal is passed to onDismiss.
     */
    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (tableTreeItemClickListener != null) {
                        tableTreeItemClickListener.onDismiss();
                    }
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

    /**
     * Takes the dim cover out of the popup layout; only configView adds it.
     */
    public void removeAlphaCoverView() {
        if (alphaCoverView != null) {
            mContentLayout.removeView(alphaCoverView);
        }
    }

    /**
     * Inflates the popup layout, finds the horizontal scroll view and the inner layout that
     * receives the columns, and appends the dim cover after them.
     */
    private void configView() {
        mContentLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_hortabletree_horscroll, null);
        mScrollView = (HorizontalScrollView) mContentLayout.findViewById(R.id.horScrollView);
        mScrollViewLayout = mContentLayout.findViewById(R.id.horScrollLayout);
        alphaCoverView = new View(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        alphaCoverView.setLayoutParams(lp);
        alphaCoverView.setBackgroundColor(Utils.getColorWithAlpha(0.2f, Color.BLACK));
        alphaCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentLayout.addView(alphaCoverView);
    }

    /**
     * Toggles a row's check: None or Part becomes All, and All becomes None. The icon is set
     * first, before the new state is applied to the tree.
     */
    private void multiSelectBtnClick(ShowTableModel showTableModel, TableTreeNodelModel node, ImageView multiSelectBtn) {
        if (node.getMultiSelectState() == MultiSelectState.None || node.getMultiSelectState() == MultiSelectState.Part) {
            configMultiSelectBtnState(MultiSelectState.All, multiSelectBtn);
            item_multiSelectClickBlock(showTableModel, node, MultiSelectState.All);

        } else if (node.getMultiSelectState() == MultiSelectState.All) {
            configMultiSelectBtnState(MultiSelectState.None, multiSelectBtn);
            item_multiSelectClickBlock(showTableModel, node, MultiSelectState.None);

        }

    }

    /**
     * A check click first opens the row as a normal click would. It then sets the node to the new
     * state, pushes that state down to all its descendants, updates the parents from the visible
     * columns, redraws every column, and sends the collected IDs.
     */
    private void item_multiSelectClickBlock(ShowTableModel showTableModel, TableTreeNodelModel model, MultiSelectState multiSelectState) {
        itemClickWithShowTableModel(showTableModel, model);
        model.setMultiSelectState(multiSelectState);
        if (multiSelectState == MultiSelectState.All || multiSelectState == MultiSelectState.None) {

            if (Utils.isNotEmptyList(model.getChildArr())) {
                configSubMultiSelectStateWith(model.getChildArr(), multiSelectState);
            }
            // Must run after the children are updated, so that parent states are counted from the
            // new child states.
            configSupMultiSelectStateWith();

            for (ShowTableModel showTableModel1 : visibleTableArray) {
                showTableModel1.getRecyclerViewAdapter().notifyDataSetChanged();
            }
            if (tableTreeItemClickListener != null) {
                List<String> selectArray = new ArrayList<>();
                configSelectArrayWithDataArray(treeModelArray, selectArray);
                tableTreeItemClickListener.multiSelectBlock(selectArray);
            }

        }

    }

    /**
     * Depth-first walk. For each node in All or Part state it appends the table ID of the linked
     * course node when that node's tree type is greater than 1, and "0" otherwise, then descends
     * into the node's children. Example: a Part root of type 1 with one All child of type 2 gives
     * "0" and then the child's table ID.
     */
    private void configSelectArrayWithDataArray(List<TableTreeNodelModel> dataArray, List<String> selectArray) {
        for (TableTreeNodelModel model : dataArray) {
            if (model.getMultiSelectState() == MultiSelectState.All || model.getMultiSelectState() == MultiSelectState.Part) {
                CourseTreeNodeTotalMapBean.CourseTreeNodeModel treeModel = model.getRelCourseTreeModel();
                if(treeModel.getTreeType() > 1 ){
                    selectArray.add(treeModel.getTableId());
                }else{
                    selectArray.add("0");
                }
            }
            if (Utils.isNotEmptyList(model.getChildArr())) {
                configSelectArrayWithDataArray(model.getChildArr(), selectArray);
            }
        }
    }

    /**
     * Sets each visible column's parent node from the states of that column's rows, going from the
     * deepest column up, so that a parent changed here is counted when its own column is checked
     * next. All None rows make the parent None and all All rows make it All. Any mix, or any Part
     * row, makes it Part; for example, rows All and None give Part. A column that is empty, or
     * whose first row has no superNode, changes nothing.
     */
    private void configSupMultiSelectStateWith() {

        for (int i = visibleTableArray.size() - 1; i >= 0; i--) {
            ShowTableModel showTableModel = visibleTableArray.get(i);
            TableTreeNodelModel firstModel = null;
            if (Utils.isNotEmptyList(showTableModel.getDataArray())) {
                firstModel = showTableModel.getDataArray().get(0);
            }
            int allSelectCount = 0;
            int noSelectCount = 0;
            if (Utils.isNotEmptyList(showTableModel.getDataArray())) {
                for (TableTreeNodelModel model : showTableModel.getDataArray()) {
                    if (model.getMultiSelectState() == MultiSelectState.All) {
                        allSelectCount++;
                    } else if (model.getMultiSelectState() == MultiSelectState.Part) {
                        // partly selected nodes count toward neither total
                    } else if (model.getMultiSelectState() == MultiSelectState.None) {
                        noSelectCount++;
                    }
                }
            }
            // Columns below the first show one node's child list, so the first row's superNode is
            // taken as that node.
            if (firstModel != null && firstModel.getSuperNode() != null) {
                if (noSelectCount == showTableModel.getDataArray().size()) {
                    firstModel.getSuperNode().setMultiSelectState(MultiSelectState.None);
                } else if (allSelectCount == showTableModel.getDataArray().size()) {
                    firstModel.getSuperNode().setMultiSelectState(MultiSelectState.All);
                } else {
                    firstModel.getSuperNode().setMultiSelectState(MultiSelectState.Part);
                }
            }
        }
    }

    /**
     * Sets the state on every node in the list and, depth-first, on all of its descendants.
     */
    private void configSubMultiSelectStateWith(List<TableTreeNodelModel> childArr, MultiSelectState multiSelectState) {
        for (int i = 0; i < childArr.size(); i++) {
            TableTreeNodelModel model = childArr.get(i);
            model.setMultiSelectState(multiSelectState);
            if (Utils.isNotEmptyList(model.getChildArr())) {
                configSubMultiSelectStateWith(model.getChildArr(), multiSelectState);
            }
        }
    }

    /**
     * Marks node as the only selected row in its column. It then opens node's children as the next
     * column, with their select flags cleared and a scroll to the right, and calls the listener
     * with firstCall false. If node is not in the column's list, the call only clears the column's
     * selection.
     */
    private void itemClickWithShowTableModel(ShowTableModel showTableModel, TableTreeNodelModel node) {
        for (TableTreeNodelModel model : showTableModel.getDataArray()) {

            if (model == node) {
                model.setSelect(true);
                lastLevelSelectNodeModel = model;
                showTableViewWith(model.getId(),
                        showTableModel.getShowLevel() + 1,
                        node.getChildArr(),
                        true,
                        true);

                if (tableTreeItemClickListener != null) {
                    tableTreeItemClickListener.itemClickBlock(node);
                    tableTreeItemClickListener.itemClickBlock2(node, false);

                }
            } else {
                model.setSelect(false);
            }
        }
        showTableModel.getRecyclerViewAdapter().notifyDataSetChanged();

    }

    /**
     * Picks the check icon for the state; any other value leaves the image unchanged.
     */
    private void configMultiSelectBtnState(MultiSelectState state, ImageView multiSelectBtn) {
        switch (state) {
            case None:
                multiSelectBtn.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_tp_select9_nor));

                break;
            case Part:
                multiSelectBtn.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_tp_select9_part));

                break;
            case All:
                multiSelectBtn.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_tp_select9));

                break;
            default:
                break;
        }
    }


}
