/*
 * Pairs a date label with a count; the date is kept as text at whatever granularity it arrives in,
 * and count stays 0 until set.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;

/**
 * 某一时间段（日/月/年）上传的素材数
 */
public class DateSuCaiCountModel implements Serializable {

    private String date;
    private int count;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
