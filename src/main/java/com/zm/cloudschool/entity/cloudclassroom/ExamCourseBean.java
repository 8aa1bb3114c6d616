/*
 * Carries one exam's data as mutable properties: identity and names, scheduling times, a scoring
 * threshold, status values and status flags. Every setter stores its argument without checks and
 * every getter returns the stored field, so no method depends on another and calls may come in any
 * order. Fields never set read as Java defaults: null for strings, 0 for the numbers and false for
 * the flags.
 */
package com.zm.cloudschool.entity.cloudclassroom;

public class ExamCourseBean {

    /**
     * Kept as a String, while courseId, userid and parentId are ints, so comparing across these
     * ids needs a conversion.
     */
    private String id;
    private String name;
    /**
     * An int status held apart from the String examState below; setting one never changes the
     * other.
     */
    private int state;
    private boolean complete;
    private boolean correcting;
    private int courseId;
    private int studyType;
    /**
     * createTime, issueTime, endDate and startDate are raw long values with no conversion in this
     * class; a value never set reads as 0.
     */
    private long createTime;
    private int userid;
    private int parentId;
    private String userName;
    private String ename;
    /**
     * Stored as a primitive, so it can never hold null, even though its accessors use the boxed
     * Double type.
     */
    private double passScore;
    private String examType;
    private String euuid;
    private int timeLenght;
    private String examState;
    private long issueTime;
    private long endDate;
    private long startDate;
    private String instructions;

    private boolean undone;

    public String getExamState() {
        return examState;
    }

    public void setExamState(String examState) {
        this.examState = examState;
    }

    public boolean isCorrecting() {
        return correcting;
    }

    public void setCorrecting(boolean correcting) {
        this.correcting = correcting;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getEuuid() {
        return euuid;
    }

    public void setEuuid(String euuid) {
        this.euuid = euuid;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public int getTimeLenght() {
        return timeLenght;
    }

    public void setTimeLenght(int timeLenght) {
        this.timeLenght = timeLenght;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Autoboxes the field, so the result is never null; a score never set comes back as 0.0.
     */
    public Double getPassScore() {
        return passScore;
    }

    /**
     * Unboxes the argument on assignment, so passing null throws NullPointerException instead of
     * clearing the score.
     */
    public void setPassScore(Double passScore) {
        this.passScore = passScore;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStudyType() {
        return studyType;
    }

    public void setStudyType(int studyType) {
        this.studyType = studyType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Uses the get prefix for a boolean, as getUndone does, whereas correcting is read through
     * isCorrecting.
     */
    public boolean getComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public boolean getUndone() {
        return undone;
    }

    public void setUndone(boolean undone) {
        this.undone = undone;
    }
}
