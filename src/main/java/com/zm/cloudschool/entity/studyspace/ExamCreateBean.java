/*
 * Carries the settings for creating an exam: a screen-switch flag with an allowed count, two
 * durations in minutes and a start date string; every accessor just stores or returns its field.
 */
package com.zm.cloudschool.entity.studyspace;

public class ExamCreateBean {
    private String pageSwitching;//y允许切屏
    /**
     * swappableSize is independent of pageSwitching here; nothing zeroes it when switching is off.
     */
    private int swappableSize;//切屏次数
    private int timeLenght;//分钟
    private int markingTime;//分钟
    /**
     * Kept as text; no date format is enforced.
     */
    private String startDate;

    public String getPageSwitching() {
        return pageSwitching;
    }

    public void setPageSwitching(String pageSwitching) {
        this.pageSwitching = pageSwitching;
    }

    public int getSwappableSize() {
        return swappableSize;
    }

    public void setSwappableSize(int swappableSize) {
        this.swappableSize = swappableSize;
    }

    public int getTimeLenght() {
        return timeLenght;
    }

    public void setTimeLenght(int timeLenght) {
        this.timeLenght = timeLenght;
    }

    public int getMarkingTime() {
        return markingTime;
    }

    public void setMarkingTime(int markingTime) {
        this.markingTime = markingTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
