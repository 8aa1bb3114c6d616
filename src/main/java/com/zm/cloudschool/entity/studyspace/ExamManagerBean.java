/*
 * Describes one exam for management: identifiers, names, type, numeric state, issuer, issue and
 * date-range strings, a duration, pass score and an ordering number. All members are plain getters
 * and setters with no logic, so keeping fields such as startDate and endDate consistent is left to
 * whoever fills the object.
 */
package com.zm.cloudschool.entity.studyspace;

public class ExamManagerBean {
    /**
     * id and euuid are separate string identifiers; neither is derived from the other.
     */
    private String id;
    private String euuid;
    private String name;
    private String ename;
    /**
     * Kept as a string even though its values are digits, so callers compare text, not numbers.
     */
    private String examType;//1普通考试 2期末考试
    private int state;
    private String userName;
    private String issueTime;
    private String startDate;
    private String endDate;
    private int timeLenght;
    /**
     * passScore is double here, while ExamAnalysisStuDetailModel keeps its pass score as float.
     */
    private double passScore;
    /**
     * Stored as given; the class imposes no range.
     */
    private int outorder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEuuid() {
        return euuid;
    }

    public void setEuuid(String euuid) {
        this.euuid = euuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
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

    public int getTimeLenght() {
        return timeLenght;
    }

    public void setTimeLenght(int timeLenght) {
        this.timeLenght = timeLenght;
    }

    public double getPassScore() {
        return passScore;
    }

    public void setPassScore(double passScore) {
        this.passScore = passScore;
    }

    public int getOutorder() {
        return outorder;
    }

    public void setOutorder(int outorder) {
        this.outorder = outorder;
    }
}
