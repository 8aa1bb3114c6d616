/*
 * Holds the state of one column in the horizontal tree view: the depth it shows, the RecyclerView
 * and adapter that draw it, and the nodes it lists.
 */
package com.zm.cloudschool.widget.tabletree;

import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.ui.base.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

class ShowTableModel {

    /**
     * Depth of the column, 0 for the root list; when a row is clicked, columns deeper than the
     * newly opened one are removed.
     */
    private int showLevel;

    public int getShowLevel() {
        return showLevel;
    }

    public void setShowLevel(int showLevel) {
        this.showLevel = showLevel;
    }

    private RecyclerView recyclerView;
    private CommonAdapter recyclerViewAdapter;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public CommonAdapter getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    public void setRecyclerViewAdapter(CommonAdapter recyclerViewAdapter) {
        this.recyclerViewAdapter = recyclerViewAdapter;
    }

    public List<TableTreeNodelModel> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<TableTreeNodelModel> dataArray) {
        this.dataArray = dataArray;
    }

    /**
     * The view gives this list to the column's adapter when the column is created, and later
     * refills it in place with clear and addAll before notifying the adapter.
     */
    private List<TableTreeNodelModel> dataArray = new ArrayList<>();


}
