/*
 * Pairs a type label with its count; both are stored as given, and count stays 0 until set.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;

/**
 * 某一类型的素材数
 */
public class SuCaiCountModel implements Serializable {

    private String type;
    private int count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
