/*
 * Holds one student's scores for statistics and computes a weighted final score from them.
 * configFinalScoreWith asks the three rate methods for weighted parts, and the ordinary part first
 * runs configOrdinaryFinalScore. That method writes zm_ordinaryFinalScore as a string, which is
 * then parsed back, and the sum of the parts is stored in zm_finalScore. Each step rounds to two
 * decimals and empty inputs count as 0; the other zm_ fields are only stored through setters and
 * never computed here.
 */
package com.zm.cloudschool.entity.studyspace;

import com.zm.cloudschool.utils.Utils;

import java.util.Locale;

public class AnalysisScoreStatsModel {
    private String userid;
    private String userCode;
    private String name;
    private String schoolStr;
    private String facultyStr;
    private String gradeStr;
    private String groupStr;
    private String classStr;
    /**
     * Raw score inputs are kept as strings and parsed with Float.parseFloat, so a non-numeric
     * value makes any scoring method that reads it throw NumberFormatException.
     */
    private String scoreK1;
    private String scoreK2;
    private String scoreK3;
    private String ordinaryTest; //平时考试成绩
    private String reportScore;       //报告成绩
    private String semesterScore;     //期末考试成绩
    private String zm_ordinaryTest; //平时考试成绩
    private String zm_reportScore;       //报告成绩
    private String zm_semesterScore;     //期末考试成绩
    private String zm_ordinaryFinalScore;//平时考试最终总成绩
    private String zm_finalScore;         //最后综合考试成绩
    private String zm_scoreK1;
    private String zm_scoreK2;
    private String zm_scoreK3;

    /**
     * 配置各个成绩的比重
     *
     * @param ordinaryRate 平时成绩比重
     * @param reportRate   报告成绩比重
     * @param semesterRate 期末成绩比重
     */
    public void configFinalScoreWith(float ordinaryRate, float reportRate, float semesterRate) {
        // Adds the three parts and rounds once more. For example, parts 18.00, 17.00 and 37.50 sum
        // to 72.50 and are stored as "72.50"; the rates are not checked to add up to 1.
        float ordinaryScore = getOrdinaryRateScoreWith(ordinaryRate);
        float reportScore = getReportRateScoreWith(reportRate);
        float semesterScore = getSemesterRateScoreWith(semesterRate);
        float finalScore = ordinaryScore + reportScore + semesterScore;
        finalScore = Math.round(finalScore * 100) / 100f;

        // Stored only as text; no method here parses zm_finalScore back.
        zm_finalScore = String.format("%.2f", finalScore);
    }

    /**
     * 计算  平时考试成绩的比重值
     */
    public float getOrdinaryRateScoreWith(float rate) {
        // Must run first: it overwrites zm_ordinaryFinalScore from the current inputs, so a value
        // given through setZm_ordinaryFinalScore is replaced on every call and the parse below
        // never sees a stale or null string.
        configOrdinaryFinalScore();
        float ordinaryScore = Float.parseFloat(zm_ordinaryFinalScore);//平时考试最终总成绩
        float score = ordinaryScore * rate;
        // Math.round(score * 100) / 100f keeps two decimals: 60.00 at rate 0.3 gives 18.00, and
        // 33.333 would become 33.33.
        score = Math.round(score * 100) / 100f;
        return score;
    }

    /**
     * 计算  报告考试成绩的比重值
     */
    public float getReportRateScoreWith(float rate) {
        // An empty report score counts as 0, so its weighted part is 0 whatever the rate.
        float score = Utils.isNotEmptyString(reportScore) ? Float.parseFloat(reportScore) : 0;
        score = score * rate;
        score = Math.round(score * 100) / 100f;
        return score;
    }

    /**
     * 计算  期末考试成绩的比重值
     */
    public float getSemesterRateScoreWith(float rate) {
        // Same rule as the report part: an empty semester score counts as 0, and for example "75"
        // at rate 0.5 gives 37.50.
        float score = Utils.isNotEmptyString(semesterScore) ? Float.parseFloat(semesterScore) : 0;
        score = score * rate;
        score = Math.round(score * 100) / 100f;
        return score;
    }

    /**
     * 配置 平时考试 最终总成绩
     */
    public void configOrdinaryFinalScore() {
        float k1 = Utils.isNotEmptyString(scoreK1) ? Float.parseFloat(scoreK1) : 0;
        float k2 = Utils.isNotEmptyString(scoreK2) ? Float.parseFloat(scoreK2) : 0;
        float k3 = Utils.isNotEmptyString(scoreK3) ? Float.parseFloat(scoreK3) : 0;
        float ordinary = Utils.isNotEmptyString(ordinaryTest) ? Float.parseFloat(ordinaryTest) : 0;

        // Always divides by 4, so an empty part lowers the average rather than being left out: K1
        // "80", K2 "90", K3 empty and ordinaryTest "70" give (80 + 90 + 0 + 70) / 4 = 60.00.
        float ordinaryFinalScore = (k1 + k2 + k3 + ordinary) / 4;
        // Rounded to two decimals before formatting, so the stored string and the float agree.
        ordinaryFinalScore = Math.round(ordinaryFinalScore * 100) / 100f;
        // 固定小数点格式，结果会再被 Float.parseFloat 解析
        zm_ordinaryFinalScore = String.format(Locale.US, "%.2f", ordinaryFinalScore);
    }

    public String getZm_finalScore() {
        return zm_finalScore;
    }

    /**
     * A value set here is replaced whenever configFinalScoreWith runs.
     */
    public void setZm_finalScore(String zm_finalScore) {
        this.zm_finalScore = zm_finalScore;
    }

    public String getZm_ordinaryFinalScore() {
        return zm_ordinaryFinalScore;
    }

    /**
     * Any value set here is overwritten the next time configOrdinaryFinalScore or
     * getOrdinaryRateScoreWith runs.
     */
    public void setZm_ordinaryFinalScore(String zm_ordinaryFinalScore) {
        this.zm_ordinaryFinalScore = zm_ordinaryFinalScore;
    }

    public String getZm_ordinaryTest() {
        return zm_ordinaryTest;
    }

    public void setZm_ordinaryTest(String zm_ordinaryTest) {
        this.zm_ordinaryTest = zm_ordinaryTest;
    }

    public String getReportScore() {
        return reportScore;
    }

    public void setReportScore(String reportScore) {
        this.reportScore = reportScore;
    }

    public String getSemesterScore() {
        return semesterScore;
    }

    public void setSemesterScore(String semesterScore) {
        this.semesterScore = semesterScore;
    }

    public String getZm_reportScore() {
        return zm_reportScore;
    }

    public void setZm_reportScore(String zm_reportScore) {
        this.zm_reportScore = zm_reportScore;
    }

    public String getZm_semesterScore() {
        return zm_semesterScore;
    }

    public void setZm_semesterScore(String zm_semesterScore) {
        this.zm_semesterScore = zm_semesterScore;
    }

    public String getZm_scoreK1() {
        return zm_scoreK1;
    }

    public void setZm_scoreK1(String zm_scoreK1) {
        this.zm_scoreK1 = zm_scoreK1;
    }

    public String getZm_scoreK2() {
        return zm_scoreK2;
    }

    public void setZm_scoreK2(String zm_scoreK2) {
        this.zm_scoreK2 = zm_scoreK2;
    }

    public String getZm_scoreK3() {
        return zm_scoreK3;
    }

    public void setZm_scoreK3(String zm_scoreK3) {
        this.zm_scoreK3 = zm_scoreK3;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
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

    public String getScoreK1() {
        return scoreK1;
    }

    public void setScoreK1(String scoreK1) {
        this.scoreK1 = scoreK1;
    }

    public String getScoreK2() {
        return scoreK2;
    }

    public void setScoreK2(String scoreK2) {
        this.scoreK2 = scoreK2;
    }

    public String getScoreK3() {
        return scoreK3;
    }

    public void setScoreK3(String scoreK3) {
        this.scoreK3 = scoreK3;
    }

    public String getOrdinaryTest() {
        return ordinaryTest;
    }

    public void setOrdinaryTest(String ordinaryTest) {
        this.ordinaryTest = ordinaryTest;
    }
}
