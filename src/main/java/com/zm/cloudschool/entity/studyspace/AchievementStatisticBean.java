/*
 * Holds summary statistics for an exam: two int counts, an int pass rate and a list of
 * per-dimension entries, each pairing a type string with a rate; the beans carry data only and
 * compute nothing.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.List;

/**
 * 考试成绩统计
 */
public class AchievementStatisticBean {

    private int sumSize;
    private int lackSize;
    /**
     * An int, so any fractional part of a rate cannot be represented here.
     */
    private int passRate;
    private List<DimensionDatasBean> dimensionDatas;

    public int getSumSize() {
        return sumSize;
    }

    public void setSumSize(int sumSize) {
        this.sumSize = sumSize;
    }

    public int getLackSize() {
        return lackSize;
    }

    public void setLackSize(int lackSize) {
        this.lackSize = lackSize;
    }

    public List<DimensionDatasBean> getDimensionDatas() {
        return dimensionDatas;
    }

    public void setDimensionDatas(List<DimensionDatasBean> dimensionDatas) {
        this.dimensionDatas = dimensionDatas;
    }

    public int getPassRate() {
        return passRate;
    }

    public void setPassRate(int passRate) {
        this.passRate = passRate;
    }

    public static class DimensionDatasBean {

        private String type;
        /**
         * Boxed Double, so an absent rate stays null rather than 0.0, and unboxing it into a
         * double throws NullPointerException.
         */
        private Double rate;

        public Double getRate() {
            return rate;
        }

        public void setRate(Double rate) {
            this.rate = rate;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
