/*
 * Summarizes one exam for marking: ids and names as text, start and end dates as strings, total
 * and pass scores as floats, and four head counts. The counts are independent fields, so nothing
 * here checks that actual plus absent equals expected, or that the number marked stays within the
 * number who sat. Because the dates are strings, no order or range check is applied between
 * startDate and endDate.
 */
package com.zm.cloudschool.entity.studyspace;

public class CorrectingPaperModel {
    private String eid;//考试id
    private String name;
    private String kcname;//课程名
    private String cmname;
    private String startDate;
    private String endDate;
    /**
     * Scores are float, so fractional marks such as 59.5 are kept, though a value like 0.1 is not
     * exact in float.
     */
    private float score;//总分
    private float passScore;//及格分
    private int shouldNumber;//应考人数
    private int actualNumber;//实考人数
    private int lackNumber;//缺考人数
    /**
     * The number still waiting can be derived as actualNumber minus correctingNumber; for example,
     * 30 sat and 18 marked leaves 12.
     */
    private int correctingNumber;//已批改人数

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKcname() {
        return kcname;
    }

    public void setKcname(String kcname) {
        this.kcname = kcname;
    }

    public String getCmname() {
        return cmname;
    }

    public void setCmname(String cmname) {
        this.cmname = cmname;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getPassScore() {
        return passScore;
    }

    public void setPassScore(float passScore) {
        this.passScore = passScore;
    }

    public int getShouldNumber() {
        return shouldNumber;
    }

    public void setShouldNumber(int shouldNumber) {
        this.shouldNumber = shouldNumber;
    }

    public int getActualNumber() {
        return actualNumber;
    }

    public void setActualNumber(int actualNumber) {
        this.actualNumber = actualNumber;
    }

    public int getLackNumber() {
        return lackNumber;
    }

    public void setLackNumber(int lackNumber) {
        this.lackNumber = lackNumber;
    }

    public int getCorrectingNumber() {
        return correctingNumber;
    }

    public void setCorrectingNumber(int correctingNumber) {
        this.correctingNumber = correctingNumber;
    }
}
