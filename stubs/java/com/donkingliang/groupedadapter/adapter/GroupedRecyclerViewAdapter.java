// Stand-in for GroupedRecyclerViewAdapter: maps adapter positions to group headers, children and footers, inflates their layouts and binds them.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0x7f0fff01;
    public static final int TYPE_FOOTER = 0x7f0fff02;
    public static final int TYPE_CHILD = 0x7f0fff03;

    protected Context mContext;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnFooterClickListener mOnFooterClickListener;
    private OnChildClickListener mOnChildClickListener;

    // per group: {hasHeader, hasFooter, childrenCount}
    private final List<int[]> mStructures = new ArrayList<>();
    private final SparseIntArray mViewTypeKinds = new SparseIntArray();
    private boolean mDataChanged = true;
    private int mTempPosition;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mDataChanged = true;
            }
        });
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public int getHeaderViewType(int groupPosition) {
        return TYPE_HEADER;
    }

    public int getFooterViewType(int groupPosition) {
        return TYPE_FOOTER;
    }

    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int kind = mViewTypeKinds.get(viewType, judgeType(mTempPosition));
        int layoutId;
        if (kind == TYPE_HEADER) {
            layoutId = getHeaderLayout(viewType);
        } else if (kind == TYPE_FOOTER) {
            layoutId = getFooterLayout(viewType);
        } else {
            layoutId = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        int type = judgeType(position);
        final int groupPosition = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            if (mOnHeaderClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int gPosition = getGroupPositionForPosition(holder.getLayoutPosition());
                    if (gPosition >= 0 && gPosition < mStructures.size()) {
                        mOnHeaderClickListener.onHeaderClick(this, (BaseViewHolder) holder, gPosition);
                    }
                });
            }
            onBindHeaderViewHolder((BaseViewHolder) holder, groupPosition);
        } else if (type == TYPE_FOOTER) {
            if (mOnFooterClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int gPosition = getGroupPositionForPosition(holder.getLayoutPosition());
                    if (gPosition >= 0 && gPosition < mStructures.size()) {
                        mOnFooterClickListener.onFooterClick(this, (BaseViewHolder) holder, gPosition);
                    }
                });
            }
            onBindFooterViewHolder((BaseViewHolder) holder, groupPosition);
        } else if (type == TYPE_CHILD) {
            int childPosition = getChildPositionForPosition(groupPosition, position);
            if (mOnChildClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int gPosition = getGroupPositionForPosition(holder.getLayoutPosition());
                    int cPosition = getChildPositionForPosition(gPosition, holder.getLayoutPosition());
                    if (gPosition >= 0 && gPosition < mStructures.size() && cPosition >= 0) {
                        mOnChildClickListener.onChildClick(this, (BaseViewHolder) holder, gPosition, cPosition);
                    }
                });
            }
            onBindChildViewHolder((BaseViewHolder) holder, groupPosition, childPosition);
        }
    }

    @Override
    public int getItemCount() {
        if (mDataChanged) {
            structureChanged();
        }
        return countGroupRangeItem(0, mStructures.size());
    }

    @Override
    public int getItemViewType(int position) {
        mTempPosition = position;
        int groupPosition = getGroupPositionForPosition(position);
        int type = judgeType(position);
        int viewType;
        if (type == TYPE_HEADER) {
            viewType = getHeaderViewType(groupPosition);
        } else if (type == TYPE_FOOTER) {
            viewType = getFooterViewType(groupPosition);
        } else if (type == TYPE_CHILD) {
            viewType = getChildViewType(groupPosition, getChildPositionForPosition(groupPosition, position));
        } else {
            return super.getItemViewType(position);
        }
        mViewTypeKinds.put(viewType, type);
        return viewType;
    }

    private void structureChanged() {
        mStructures.clear();
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            mStructures.add(new int[]{hasHeader(i) ? 1 : 0, hasFooter(i) ? 1 : 0, getChildrenCount(i)});
        }
        mDataChanged = false;
    }

    private int countGroupItem(int groupPosition) {
        int[] s = mStructures.get(groupPosition);
        return s[0] + s[1] + s[2];
    }

    private int countGroupRangeItem(int start, int count) {
        int total = 0;
        for (int i = start; i < start + count && i < mStructures.size(); i++) {
            total += countGroupItem(i);
        }
        return total;
    }

    public int judgeType(int position) {
        int itemCount = 0;
        for (int[] s : mStructures) {
            if (s[0] == 1) {
                itemCount += 1;
                if (position < itemCount) {
                    return TYPE_HEADER;
                }
            }
            itemCount += s[2];
            if (position < itemCount) {
                return TYPE_CHILD;
            }
            if (s[1] == 1) {
                itemCount += 1;
                if (position < itemCount) {
                    return TYPE_FOOTER;
                }
            }
        }
        return 0;
    }

    public int getGroupPositionForPosition(int position) {
        int count = 0;
        for (int i = 0; i < mStructures.size(); i++) {
            count += countGroupItem(i);
            if (position < count) {
                return i;
            }
        }
        return -1;
    }

    public int getChildPositionForPosition(int groupPosition, int position) {
        if (groupPosition >= 0 && groupPosition < mStructures.size()) {
            int itemCount = countGroupRangeItem(0, groupPosition + 1);
            int[] s = mStructures.get(groupPosition);
            int p = s[2] - (itemCount - position) + s[1];
            if (p >= 0 && p < s[2]) {
                return p;
            }
        }
        return -1;
    }

    public int getPositionForGroupHeader(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < mStructures.size() && mStructures.get(groupPosition)[0] == 1) {
            return countGroupRangeItem(0, groupPosition);
        }
        return -1;
    }

    public int getPositionForChild(int groupPosition, int childPosition) {
        if (groupPosition >= 0 && groupPosition < mStructures.size()) {
            int[] s = mStructures.get(groupPosition);
            if (childPosition >= 0 && childPosition < s[2]) {
                return countGroupRangeItem(0, groupPosition) + s[0] + childPosition;
            }
        }
        return -1;
    }

    public void notifyDataChanged() {
        mDataChanged = true;
        notifyDataSetChanged();
    }

    public void notifyChildrenInserted(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= mStructures.size()) {
            return;
        }
        int[] s = mStructures.get(groupPosition);
        int index = countGroupRangeItem(0, groupPosition) + s[0];
        int oldCount = s[2];
        int newCount = getChildrenCount(groupPosition);
        s[2] = newCount;
        if (newCount > oldCount) {
            notifyItemRangeInserted(index + oldCount, newCount - oldCount);
        }
    }

    public void notifyChildrenRemoved(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= mStructures.size()) {
            return;
        }
        int[] s = mStructures.get(groupPosition);
        int index = countGroupRangeItem(0, groupPosition) + s[0];
        int oldCount = s[2];
        s[2] = 0;
        if (oldCount > 0) {
            notifyItemRangeRemoved(index, oldCount);
        }
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        mOnFooterClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnFooterClickListener {
        void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }
}
