/*
 * Holds one row of exam analysis for an organisation unit: the unit labels, expected and actual
 * examinee counts, a pass count, score-band counts, highest, lowest and average scores, average
 * time, rank and an exam id. It only stores values: the rate strings and all counts come from
 * setters, and nothing here derives one field from another.
 */
package com.zm.cloudschool.entity.studyspace;

public class ExamAnalysisModel {
    private String userOrg;//用户关联的组织机构
    private String schoolStr;
    private String facultyStr;
    private String gradeStr;
    private String classStr;
    private String groupStr;
    /**
     * Counts are ints and default to 0; nothing here keeps testNum at or below shouldNum, or
     * passNum at or below testNum.
     */
    private int shouldNum;//应考人数
    private int testNum;//实考人数
    /**
     * Stored as ready-made text, not computed from testNum and shouldNum, so a caller that changes
     * the counts must set this rate again to keep them consistent.
     */
    private String zm_testRate;//考试率
    private int passNum;//及格人数
    /**
     * Like zm_testRate, this is only stored; it is not derived from passNum.
     */
    private String zm_passRate;//及格率

    /**
     * The four band counts are filled by the caller; the score ranges each band covers are not
     * defined in this class.
     */
    private int greScore1;//各分数段人数
    private int greScore2;
    private int greScore3;
    private int greScore4;
    /**
     * These scores are floats defaulting to 0.0, so an unset maximum, minimum or average reads the
     * same as a real score of 0.
     */
    private float maxScore;//最高分
    private float minScore;//最低分
    /**
     * Kept as a string, so no unit or format is imposed here.
     */
    private String avgTestTime;//平均用时
    private float avgScore;//平均分
    /**
     * Defaults to 0 when unset; no ordering is computed here.
     */
    private int ranking;  //排名
    private String eid;
    private String zm_detailBtn = "详情";

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getUserOrg() {
        return userOrg;
    }

    public void setUserOrg(String userOrg) {
        this.userOrg = userOrg;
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

    public int getShouldNum() {
        return shouldNum;
    }

    public void setShouldNum(int shouldNum) {
        this.shouldNum = shouldNum;
    }

    public int getTestNum() {
        return testNum;
    }

    public void setTestNum(int testNum) {
        this.testNum = testNum;
    }

    public String getZm_testRate() {
        return zm_testRate;
    }

    public void setZm_testRate(String zm_testRate) {
        this.zm_testRate = zm_testRate;
    }

    public int getPassNum() {
        return passNum;
    }

    public void setPassNum(int passNum) {
        this.passNum = passNum;
    }

    public String getZm_passRate() {
        return zm_passRate;
    }

    public void setZm_passRate(String zm_passRate) {
        this.zm_passRate = zm_passRate;
    }

    public int getGreScore1() {
        return greScore1;
    }

    public void setGreScore1(int greScore1) {
        this.greScore1 = greScore1;
    }

    public int getGreScore2() {
        return greScore2;
    }

    public void setGreScore2(int greScore2) {
        this.greScore2 = greScore2;
    }

    public int getGreScore3() {
        return greScore3;
    }

    public void setGreScore3(int greScore3) {
        this.greScore3 = greScore3;
    }

    public int getGreScore4() {
        return greScore4;
    }

    public void setGreScore4(int greScore4) {
        this.greScore4 = greScore4;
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

    public String getAvgTestTime() {
        return avgTestTime;
    }

    public void setAvgTestTime(String avgTestTime) {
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
