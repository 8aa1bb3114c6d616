/*
 * Builds a centred dialog holding a multi-select horizontal chapter tree, tracks which chapter ids
 * the tree reports as selected, and hands them to a listener on save. The constructor inflates the
 * layout, creates the tree view and adds it to the container. configDataArray turns a
 * CourseTreeNodeModel hierarchy into TableTreeNodelModel nodes for the tree. show builds a new
 * AlertDialog on each call but reuses the same inflated view. mSelectIdArr is the shared
 * selection: the tree callback refills it, the clean button empties it, and save passes it to the
 * listener.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean.CourseTreeNodeModel;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import java.util.ArrayList;
import java.util.List;

public class ChapterSelectAlertView {
    private Context context;

    private LinearLayout chapterContainerView;
    private TextView totalLabel;
    private TextView cleanBtn;
    private TextView saveBtn;
    private ImageView ivCancel;
    private View alertView;
    private AlertDialog mDialog;
    private TableTreeHorizontalView tableTreeView;
    /**
     * setmSelectIdArr replaces this list, and the tree callback and clean button then change
     * whichever list is current in place, so a list handed in is modified directly.
     */
    private List<String> mSelectIdArr = new ArrayList<>();


    public void configDataArray(List<CourseTreeNodeModel> models) {
        List<TableTreeNodelModel> dataArr = new ArrayList<>();
        configTreeDataWith(models, dataArr, 0, null);
        if (Utils.isNotEmptyList(dataArr)) {
            // Only the first top-level node is marked selected; nested nodes keep their default
            // state.
            dataArr.get(0).setSelect(true);
        }
        tableTreeView.setTreeModelArray(dataArr);
    }

    public ChapterSelectAlertView(Context contexts) {
        context = contexts;
        configView();
    }

    public void setmSelectIdArr(List<String> mSelectIdArr) {
        this.mSelectIdArr = mSelectIdArr;
    }

    public List<String> getmSelectIdArr() {
        // When Utils.isEmptyList reports the list empty, a new list replaces it, so an empty list
        // the caller passed in is no longer the one that gets updated.
        if (Utils.isEmptyList(mSelectIdArr)) {
            mSelectIdArr = new ArrayList<>();
        }
        return mSelectIdArr;
    }

    private ChapterSelectAlertViewListener listener;

    public void setListener(ChapterSelectAlertViewListener listeners) {
        listener = listeners;
    }

    public interface ChapterSelectAlertViewListener {
        void saveClickBlock(List<String> mSelectIdArr);
    }

    private void configView() {
        alertView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_chapterselect_alertview,
                null);
        chapterContainerView = alertView.findViewById(R.id.chapterContainerView);
        totalLabel = alertView.findViewById(R.id.totalLabel);
        cleanBtn = alertView.findViewById(R.id.cleanBtn);
        cleanBtn.setOnClickListener(v -> {
            tableTreeView.cleanAllMultiSelectState();
            // Clears the list in place so the count label reset to 0 stays accurate; the listener
            // hears nothing until save.
            mSelectIdArr.clear();
            totalLabel.setText("已选0章节");
        });
        saveBtn = alertView.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(v -> {
            if (listener != null) {
                // The live list is passed rather than a copy.
                listener.saveClickBlock(mSelectIdArr);
            }
            // mDialog is assigned in show, and these buttons can only be tapped while a shown
            // dialog holds the view.
            mDialog.cancel();
        });
        ivCancel = alertView.findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(v -> {
            mDialog.cancel();
        });
        initTableTreeView();
        chapterContainerView.addView(tableTreeView.getmContentLayout());
    }

    public void show() {
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        // The same view stays attached to the previous dialog's container, and a view that has a
        // parent cannot be added again, so it is detached first.
        if (alertView.getParent() != null) {
            ((ViewGroup) alertView.getParent()).removeView(alertView);
        }
        mDialog.setView(alertView);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);


        if (mDialog.getWindow() != null) {
            WindowManager.LayoutParams params =
                    mDialog.getWindow().getAttributes();
            // Width is 80% of the screen width; for example, 1080 gives 864. It is applied after
            // show() so it sets the size of the dialog window that is already showing.
            params.width = (int) (ScreenUtils.getWidth(context) * 0.8);
            params.gravity = Gravity.CENTER;
            mDialog.getWindow().setAttributes(params);

        }

    }


    public void initTableTreeView() {
        // The third argument is half the screen height after ScreenUtils.px2dip converts it from
        // pixels.
        tableTreeView =
                new TableTreeHorizontalView(context, null,
                        ScreenUtils.px2dip(context,
                                ScreenUtils.getHeight(context)) / 2);
        tableTreeView.removeAlphaCoverView();
        tableTreeView.setShouldMultiSelect(true);
        // Only multiSelectBlock is handled; the other callbacks are left empty.
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock(TableTreeNodelModel inputValue) {

            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel inputValue,
                                        boolean isRelateMe) {

            }

            @Override
            public void singleSelectBlock(String selectId) {

            }

            @Override
            public void multiSelectBlock(List<String> selectIDArr) {
                // Each call replaces the whole selection with the tree's list, and the label shows
                // its size; for example, three ids give "已选3章节".
                mSelectIdArr.clear();
                mSelectIdArr.addAll(selectIDArr);
                totalLabel.setText("已选" + mSelectIdArr.size() + "章节");

            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Depth-first: each source model becomes a node added to dataArr in source order, carrying its
     * level and parent and linked both ways with its model. Children are built into their own list
     * at level + 1 and attached to the node's childArr, so dataArr receives only this level's
     * nodes. For example, two roots with one child each give dataArr two level-0 nodes, each with
     * one level-1 child.
     */
    private void configTreeDataWith(List<CourseTreeNodeModel> sourceArr, List<TableTreeNodelModel> dataArr, int level,
                                    TableTreeNodelModel superNode) {
        // An empty source list leaves dataArr unchanged.
        if (Utils.isNotEmptyList(sourceArr)) {
            for (CourseTreeNodeModel curModel : sourceArr) {
                TableTreeNodelModel node = new TableTreeNodelModel();
                node.setName(curModel.getLabel());
                node.setId(curModel.getId());
                node.setRelCourseTreeModel(curModel);
                curModel.setZm_TableNodeModel(node);
                node.setLevel(level);
                node.setSuperNode(superNode);
                dataArr.add(node);
                if (Utils.isNotEmptyList(curModel.getChildren())) {
                    List<TableTreeNodelModel> childArr = new ArrayList<>();
                    int childLevel = level + 1;
                    configTreeDataWith(curModel.getChildren(), childArr, childLevel, node);
                    node.getChildArr().addAll(childArr);
                }
            }
        }
    }
}
