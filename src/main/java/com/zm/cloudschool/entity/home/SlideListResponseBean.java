/*
 * Holds one page of slides plus the overall count, so pageTotal can exceed list.size(); list stays
 * null until set rather than empty.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;
import java.util.List;

/**
 * 切片分页数据，pageTotal 为总条数
 */
public class SlideListResponseBean implements Serializable {

    private int pageTotal;
    private List<SlideBean> list;

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public List<SlideBean> getList() {
        return list;
    }

    public void setList(List<SlideBean> list) {
        this.list = list;
    }

}
