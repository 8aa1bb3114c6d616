/*
 * Pairs a total count with a list whose entries are typed only as Object, so callers must convert
 * each entry themselves.
 */
package com.zm.cloudschool.entity.cloudclassroom;

import java.util.List;

public class CollectListResponse {
    private int total;
    private List<Object> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }
}
