/*
 * Holds one row of exam statistics: id, label, issue time, a test count and two averages. The
 * averages are strings returned unchanged, so they need parsing before any arithmetic.
 */
package com.zm.cloudschool.entity.studyspace;

public class StatisticExamModel {
    private String id;
    private String label;
    private String issueTime;
    /**
     * testNum is the only numeric field and reads 0 when unset.
     */
    private int testNum;
    /**
     * Decimal places and formatting are whatever the setter was given.
     */
    private String avgScoreSum;
    private String avgTestTimeSum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public int getTestNum() {
        return testNum;
    }

    public void setTestNum(int testNum) {
        this.testNum = testNum;
    }

    public String getAvgScoreSum() {
        return avgScoreSum;
    }

    public void setAvgScoreSum(String avgScoreSum) {
        this.avgScoreSum = avgScoreSum;
    }

    public String getAvgTestTimeSum() {
        return avgTestTimeSum;
    }

    public void setAvgTestTimeSum(String avgTestTimeSum) {
        this.avgTestTimeSum = avgTestTimeSum;
    }
}
