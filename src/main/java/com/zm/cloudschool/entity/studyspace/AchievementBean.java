/*
 * Holds one exam result for one user as plain fields with getters and setters and no logic: exam
 * and person names, start and end dates kept as unparsed strings, a length value, scores, class
 * and overall rankings, and per-dimension data.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.List;
import java.util.Map;

/**
 * 考试成绩详情
 */
public class AchievementBean {
    private String endDate;
    private String ename;
    private int length;
    private String name;
    /**
     * Scores, rankings and the class average are ints, so fractional values cannot be held, and
     * any field a deserializer leaves unset reads as 0, which cannot be told apart from a real
     * zero score or rank.
     */
    private int score;
    private String startDate;
    private int userid;
    private int classRanking;
    private int sumRanking;
    /**
     * Each dimension is a raw map from String keys to Object values, so readers must cast the
     * values themselves; the getter returns the stored list reference, not a copy.
     */
    private List<Map<String, Object>> dimensionData;
    private int uscore;
    private int classAvgScore;

    public List<Map<String, Object>> getDimensionData() {
        return dimensionData;
    }

    public void setDimensionData(List<Map<String, Object>> dimensionData) {
        this.dimensionData = dimensionData;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSumRanking() {
        return sumRanking;
    }

    public void setSumRanking(int sumRanking) {
        this.sumRanking = sumRanking;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public int getClassRanking() {
        return classRanking;
    }

    public void setClassRanking(int classRanking) {
        this.classRanking = classRanking;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getUscore() {
        return uscore;
    }

    public void setUscore(int uscore) {
        this.uscore = uscore;
    }

    public int getClassAvgScore() {
        return classAvgScore;
    }

    public void setClassAvgScore(int classAvgScore) {
        this.classAvgScore = classAvgScore;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
