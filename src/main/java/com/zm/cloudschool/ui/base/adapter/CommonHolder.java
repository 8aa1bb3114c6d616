/*
 * A RecyclerView holder that inflates an item layout and caches its child views by id in a
 * SparseArray, so a recycled holder looks each id up only once. The setters return the holder so
 * calls can be chained. Network images load through GlideUtil using the stored Context.
 */
package com.zm.cloudschool.ui.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.utils.GlideUtil;

/**
 * 通用 ViewHolder，按 id 缓存子控件
 */
public class CommonHolder extends RecyclerView.ViewHolder {

    /**
     * Per-holder cache that maps a view id to its child view.
     */
    private SparseArray<View> mViews;
    private Context mContext;

    public CommonHolder(View itemView, Context context, ViewGroup parent) {
        super(itemView);
        mContext = context;
        mViews = new SparseArray<>();
    }

    /**
     * 用布局创建 ViewHolder，不添加到 parent，由 RecyclerView 添加
     */
    public static CommonHolder getHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing parent with attachToRoot false still lets the root's layout_* attributes be
        // resolved against the parent.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonHolder(view, context, parent);
    }

    /**
     * 通过 id 获取控件
     */
    public <T extends View> T getView(int viewId) {
        // Checks the cache first. A null result is also stored, and because get then returns null
        // again, an id that is missing from the layout is searched for on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong T only fails, with ClassCastException, at the caller's
        // assignment.
        return (T) view;
    }

    public CommonHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 加载网络图片
     */
    public CommonHolder setImgWithUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        GlideUtil.loadImage(mContext, url, iv);
        return this;
    }

    /**
     * 设置本地图片资源
     */
    public CommonHolder setImgWithResources(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public CommonHolder setImg(int viewId, int resId) {
        // Same as setImgWithResources.
        return setImgWithResources(viewId, resId);
    }

    /**
     * 给条目设置 tag
     */
    public CommonHolder setTag(String tag) {
        itemView.setTag(tag);
        return this;
    }
}
