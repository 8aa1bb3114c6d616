/*
 * Holds one examinee's result row for exam analysis: name, code, score against pass score, timing
 * strings and two rank numbers. Getters return exactly what the setters stored, with no conversion
 * or validation.
 */
package com.zm.cloudschool.entity.studyspace;

public class ExamAnalysisStuDetailModel {
    private String uname;
    private String ucode;
    private float score;
    /**
     * Kept as float like score, so the two compare without conversion; both read 0 until set.
     */
    private float passScore;
    private String testTime;//答题时长
    private String submitTime;//交卷时间
    private String correcting;
    /**
     * Nothing in this class derives it from score or correcting; callers set it themselves.
     */
    private String tp_stateStr;//本地使用，状态
    /**
     * Both ranks are plain ints with no range check, so 0 is also what an unset rank reads.
     */
    private int ranking;//班级排名
    private int rankingSum;//总排名

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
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

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getCorrecting() {
        return correcting;
    }

    public void setCorrecting(String correcting) {
        this.correcting = correcting;
    }

    public String getTp_stateStr() {
        return tp_stateStr;
    }

    public void setTp_stateStr(String tp_stateStr) {
        this.tp_stateStr = tp_stateStr;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getRankingSum() {
        return rankingSum;
    }

    public void setRankingSum(int rankingSum) {
        this.rankingSum = rankingSum;
    }
}
