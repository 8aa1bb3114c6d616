/*
 * A generic RecyclerView adapter over a shared list. A MultiItemTypeSupport maps each position and
 * item to a view type, and each view type to a layout. Subclasses only implement bindHolder. The
 * list is kept by reference, so callers change it and then notify the adapter.
 */
package com.zm.cloudschool.ui.base.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 多种条目类型的 RecyclerViewAdapter，类型与布局由 MultiItemTypeSupport 提供
 */
public abstract class MultiItemAdapter<T> extends RecyclerView.Adapter<CommonHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public MultiItemAdapter(Context mContext, List<T> mDatas, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }

    /**
     * 绑定数据到控件，itemType 为该条目的类型
     */
    public abstract void bindHolder(CommonHolder holder, T datas, int itemType);

    @Override
    public int getItemViewType(int position) {
        // The type depends on both the position and the item at that position.
        return mMultiItemTypeSupport.getItemViewType(position, mDatas.get(position));
    }

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value getItemViewType returned; the support object turns it back into a
        // layout id.
        return CommonHolder.getHolder(mContext, parent, mMultiItemTypeSupport.getLayoutId(viewType));
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        // Recomputes the type from the same support call rather than reading it from the holder.
        bindHolder(holder, mDatas.get(position), getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
