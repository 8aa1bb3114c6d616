/*
 * Holds one record of identifiers, school, faculty, grade, class and group text, two integer
 * counts, five floats, an integer ranking and three text fields as a mutable object without logic.
 * Each getter and setter returns or stores the value as passed, so nothing here computes passRate,
 * averages or ranking. Callers must fill every field they later read; unset floats read 0.0, ints
 * 0 and strings null.
 */
package com.zm.cloudschool.entity.studyspace;

public class StuAnalysisModel {

    private String ucode;
    private String name;
    private String schoolStr;
    private String facultyStr;
    private String gradeStr;
    private String classStr;
    private String groupStr;
    /**
     * shouNum and realNum are set independently; realNum may exceed shouNum, and a caller dividing
     * by either must first handle 0.
     */
    private int shouNum;
    private int realNum;
    /**
     * Float holds about seven significant digits and most decimals have no exact float form, so
     * stored values may differ slightly from the text they came from. An unset minScore reads 0.0,
     * the same as a real zero.
     */
    private float passRate;
    private float maxScore;
    private float minScore;
    private float avgScore;
    private float avgTestTime;
    /**
     * ranking is stored as given; nothing checks that it is positive or unique among records.
     */
    private int ranking;

    /**
     * These strings are independent of passRate and avgTestTime; setting a float leaves its zm_
     * string unchanged.
     */
    private String zm_passRate;
    private String zm_avgTestTime;

    public String getZm_avgTestTime() {
        return zm_avgTestTime;
    }

    public void setZm_avgTestTime(String zm_avgTestTime) {
        this.zm_avgTestTime = zm_avgTestTime;
    }

    public String getZm_passRate() {
        return zm_passRate;
    }

    public void setZm_passRate(String zm_passRate) {
        this.zm_passRate = zm_passRate;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchoolStr() {
        return schoolStr;
    }

    public void setSchoolStr(String schoolStr) {
        this.schoolStr = schoolStr;
    }

    public String getFacultyStr() {
        return facultyStr;
    }

    public void setFacultyStr(String facultyStr) {
        this.facultyStr = facultyStr;
    }

    public String getGradeStr() {
        return gradeStr;
    }

    public void setGradeStr(String gradeStr) {
        this.gradeStr = gradeStr;
    }

    public String getClassStr() {
        return classStr;
    }

    public void setClassStr(String classStr) {
        this.classStr = classStr;
    }

    public String getGroupStr() {
        return groupStr;
    }

    public void setGroupStr(String groupStr) {
        this.groupStr = groupStr;
    }

    public int getShouNum() {
        return shouNum;
    }

    public void setShouNum(int shouNum) {
        this.shouNum = shouNum;
    }

    public int getRealNum() {
        return realNum;
    }

    public void setRealNum(int realNum) {
        this.realNum = realNum;
    }

    /**
     * zm_testRate has no numeric field with the same suffix in this class.
     */
    private String zm_testRate;

    public String getZm_testRate() {
        return zm_testRate;
    }

    public void setZm_testRate(String zm_testRate) {
        this.zm_testRate = zm_testRate;
    }

    public float getPassRate() {
        return passRate;
    }

    public void setPassRate(float passRate) {
        this.passRate = passRate;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
    }

    public float getMinScore() {
        return minScore;
    }

    public void setMinScore(float minScore) {
        this.minScore = minScore;
    }

    public float getAvgTestTime() {
        return avgTestTime;
    }

    public void setAvgTestTime(float avgTestTime) {
        this.avgTestTime = avgTestTime;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }
}
