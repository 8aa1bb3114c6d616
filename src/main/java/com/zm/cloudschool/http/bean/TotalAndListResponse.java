/*
 * Same shape as PageTotalAndListBean: a pageTotal int and a generic list, exposed only through
 * getters.
 */
package com.zm.cloudschool.http.bean;

import java.util.List;

/**
 * 分页列表 {"pageTotal":总条数,"list":[...]}
 */
public class TotalAndListResponse<T> {

    private int pageTotal;
    private List<T> list;

    public int getPageTotal() {
        return pageTotal;
    }

    public List<T> getList() {
        return list;
    }
}
