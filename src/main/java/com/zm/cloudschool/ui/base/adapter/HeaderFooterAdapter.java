/*
 * RecyclerView adapter that places an optional header view before, and an optional footer view
 * after, a list of items sharing one layout. An adapter position is the data index shifted by
 * getHeaderCount(). getItemViewType maps a position to header, content or footer;
 * onCreateViewHolder wraps the stored header or footer view or builds a content holder; and
 * onBindViewHolder binds only content rows. addData and removeData take data indexes and add the
 * header offset when notifying. The header and footer setters make no notify call, so changing
 * them after rows are shown needs one from the caller.
 */
package com.zm.cloudschool.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 带有下拉头和上拉尾的Adapter，抽象类
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<CommonHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    public final static int ITEM_TYPE_HEADER = 0;                  //HeaderView类型
    public final static int ITEM_TYPE_CONTENT = 1;                 //内容View类型
    public final static int ITEM_TYPE_BOTTOM = 2;                 //FooterView类型

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;
    protected int mLayoutId;  //布局Id
    protected OnItemClickListener mOnitemClickListener;

    /**
     * Each of these views is wrapped as it stands in a holder, so the header and the footer each
     * occupy at most one row.
     */
    protected View mHeaderView;  //头View
    protected View mFooterView;  //尾View


    /**
     * 设置条目点击事件
     */
    public void setOnitemClickListener(OnItemClickListener mOnitemClickListener) {
        this.mOnitemClickListener = mOnitemClickListener;
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
    }

    public View getmFooterView() {
        return mFooterView;
    }

    public void setmFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
    }

    /**
     * HeaderView的个数
     *
     * @return
     */
    public int getHeaderCount() {
        // The count is 0 or 1, because only one header view is held.
        return mHeaderView != null ? 1 : 0;
    }

    /**
     * FooterView的个数
     *
     * @return
     */
    public int getFooterCount() {
        return mFooterView != null ? 1 : 0;
    }

    /**
     * 构建Adapter
     */
    public HeaderFooterAdapter(List<T> mDatas, Context mContext, int mLayoutId) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mLayoutId = mLayoutId;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 返回内容View的数目
     *
     * @return
     */
    public int getContentItemCount() {
        return mDatas.size();
    }

    /**
     * 根据传入的position，返回View的类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        int dataItemCount = getContentItemCount();
        if (position == 0 && (getHeaderCount() > 0)) {
            return ITEM_TYPE_HEADER;
        } else if (getFooterCount() > 0 && position >= (dataItemCount + getHeaderCount())) {
            return ITEM_TYPE_BOTTOM;
        }
        return ITEM_TYPE_CONTENT;
    }

    /**
     * 创建ViewHolder对象，根据viewType判断，
     * 头尾类型使用mHeaderView、mFooterView作为ViewHolder对象的布局
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            // Every header holder wraps the same mHeaderView instance rather than inflating a new
            // view.
            return new CommonHolder(mHeaderView, mContext, parent);
        }
        if (viewType == ITEM_TYPE_BOTTOM) {
            return new CommonHolder(mFooterView, mContext, parent);
        }
        if (viewType == ITEM_TYPE_CONTENT) {
            CommonHolder holder = CommonHolder.getHolder(mContext, parent, mLayoutId);
            return holder;
        }
        // getItemViewType returns only the three known types, so this path is reached only if a
        // subclass overrides it with another value.
        return null;
    }

    /**
     * 绑定ViewHolder，绑定内容数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        // Header and footer rows get neither data binding nor listeners.
        if (getItemViewType(position) == ITEM_TYPE_CONTENT) {
            if (mOnitemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The layout position includes the header slot, so with a header the first
                        // data item reports 1, not 0.
                        int pos = holder.getLayoutPosition();
                        mOnitemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                //添加长按点击
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnitemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning false leaves the long press unconsumed, so a click callback
                        // can follow it.
                        return false;
                    }
                });
            }
            // Subtracts the header offset, so with a header adapter position 1 reads mDatas index
            // 0.
            bindHolder(holder, mDatas.get(position - getHeaderCount()));
        }
    }

    /**
     * 从抽象类中实现该方法，绑定内容数据到内容布局View上
     * 即绑定数据到控件，一般接口则实现该方法
     */
    public abstract void bindHolder(CommonHolder holder, T datas);

    /**
     * 返回Item数目
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // Total rows are the data size plus one for each header or footer that is present.
        return mDatas.size() + getHeaderCount() + getFooterCount();
    }

    /**
     * 添加数据
     *
     * @param position 添加的位置
     * @param data     真实添加的数据
     */
    public void addData(int position, T data) {
        if (position < 0)
            return;
        mDatas.add(position, data);
        // The data index is shifted for RecyclerView: inserting at index 0 with a header notifies
        // position 1.
        notifyItemInserted(position + getHeaderCount());
    }

    /**
     * 移除数据
     *
     * @param position 移除的位置
     */
    public void removeData(int position) {
        if (position < 0)
            return;
        mDatas.remove(position);
        // Same shift as in addData: removing data index 2 with a header notifies adapter position
        // 3.
        notifyItemRemoved(position + getHeaderCount());
    }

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

}
