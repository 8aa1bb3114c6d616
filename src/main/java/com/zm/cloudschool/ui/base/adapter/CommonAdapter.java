/*
 * Generic RecyclerView adapter over one item layout. Each row is created by CommonHolder.getHolder
 * with mLayoutId and filled by the subclass's bindHolder with the list element at that position.
 * The adapter keeps the caller's list and edits it in place through addData, addNewData and
 * removeData, each followed by the matching notify call so that RecyclerView stays in step. Click
 * and long-click listeners are attached during binding, and only when a listener has been set.
 */
package com.zm.cloudschool.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 加上了事件监听器的 RecyclerViewAdapter 回调
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, not copied, so changes made to it outside the
     * adapter need their own notify call.
     */
    protected List<T> mDatas;
    protected int mLayoutId;
    protected OnItemClickListener mOnitemClickListener;

    /**
     * 设置条目点击事件
     */
    public void setOnitemClickListener(OnItemClickListener mOnitemClickListener) {
        // Listeners are attached in onBindViewHolder, so a listener set after rows are bound
        // reaches only rows that are bound later.
        this.mOnitemClickListener = mOnitemClickListener;
    }

    /**
     * 构建Adapter
     */
    public CommonAdapter(List<T> mDatas, Context mContext, int mLayoutId) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mLayoutId = mLayoutId;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 将控件与对象组合起来
     * 即绑定数据到控件，一般接口则实现该方法
     */
    public abstract void bindHolder(CommonHolder holder, T datas, int position);

    /**
     * 点击事件的回调接口
     */
    public interface OnItemClickListener {
        /**
         * Item点击
         *
         * @param itemView 点击的View
         * @param position 位置
         */
        void onItemClick(View itemView, int position);

        /**
         * Item长按点击
         *
         * @param itemView 点击的View
         * @param position 位置
         */
        void onItemLongClick(View itemView, int position);

    }

    /**
     * 根据布局文件创建一个ViewHolder对象，并添加到Adapter中
     */
    @Override
    public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonHolder holder = CommonHolder.getHolder(mContext, parent, mLayoutId);
        return holder;
    }

    /**
     * 绑定ViewHolder，将控件与数据联系在一起，因为之间通过泛型联系在一起，调用方法直接来自ViewHolder
     * 增加监听
     */
    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        if (mOnitemClickListener != null) {
            // Reads getLayoutPosition at click time instead of capturing position, so the reported
            // index stays correct after inserts or removals that did not rebind the row.
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                mOnitemClickListener.onItemClick(holder.itemView, pos);
            });

            //添加长按点击
            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getLayoutPosition();
                mOnitemClickListener.onItemLongClick(holder.itemView, pos);
                // Returning false leaves the long press unconsumed, so a click callback can follow
                // it.
                return false;
            });
        }
        bindHolder(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * 添加数据
     *
     * @param position 添加的位置
     * @param data     真实添加的数据
     */
    public void addData(int position, T data) {
        // Negative indexes are ignored; an index above the list size makes List.add throw
        // IndexOutOfBoundsException.
        if (position < 0)
            return;
        mDatas.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * 添加数据到后面
     */
    public void addData(List<T> data) {
        mDatas.addAll(data);
        // Refreshes the whole list, so no insert animation runs.
        notifyDataSetChanged();
    }

    //添加全新数据,替换全部
    public void addNewData(List<T> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 移除数据
     *
     * @param position 移除的位置
     */
    public void removeData(int position) {
        if (position < 0)
            return;
        // An int argument selects remove(int), which removes by index even when T is Integer.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

}
