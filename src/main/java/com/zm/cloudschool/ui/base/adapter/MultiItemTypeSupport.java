package com.zm.cloudschool.ui.base.adapter;

/**
 * 支持多种item类型的一个接口
 */
public interface MultiItemTypeSupport<T> {
    /**
     * 根据item类型返回布局Id
     *
     * @return
     */
    int getLayoutId(int viewType);

    /**
     * 根据指定的位置和条目内容，返回指定的item类型
     *
     * @param position 当前条目
     * @param t        内容
     * @return
     */
    int getItemViewType(int position, T t);
}
