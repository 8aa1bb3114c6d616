/*
 * Inflates an item layout once, tags the root view with its holder, and caches child views by id
 * so a list adapter can recycle rows without repeating lookups. getViewHolder decides between
 * building a new holder and reusing the one stored in a recycled view's tag.
 */
package com.zm.cloudschool.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ViewHolder {
    //存储item的根布局
    private View mConvertView;
    //存储item中的子view
    private Map<Integer, View> viewMap;

    /*
     * 构造方法
     * context:上下文
     * layoutId:根布局id
     * */
    public ViewHolder(Context context, int layoutId) {
        // Lookups from getView are stored here so each id goes through findViewById once per
        // holder.
        viewMap = new HashMap<Integer, View>();
        //实例化布局
        mConvertView = LayoutInflater.from(context).inflate(layoutId, null);
        //设置mConvertView的tag
        mConvertView.setTag(this);
    }

    /*
     * 获取一个ViewHolder
     */
    public static ViewHolder getViewHolder(View convertView, Context context,
            int layoutId) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder(context, layoutId);
        } else {
            // This cast works only because the constructor tagged the root view with its own
            // holder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return viewHolder;
    }

    /*
     * 获取item的子view
     */
    public <T extends View> T getView(int id) {
        T resultView = (T) viewMap.get(id);
        if (resultView == null) {
            resultView = (T) mConvertView.findViewById(id);
            viewMap.put(id, resultView);
        }
        return resultView;
    }

    /*
     * 获取ConvertView
     */
    public View getConvertView() {
        return mConvertView;
    }
}
