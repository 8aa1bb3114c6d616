/*
 * Holds one examinee's entry for an exam: user id, name, code, completion flag, end time and the
 * school, faculty, grade, class and group labels. Every field is a string passed through its
 * accessor pair unchanged.
 */
package com.zm.cloudschool.entity.studyspace;

public class ExamineeModel {
    /**
     * userid is a string here, while PaperModel keeps its userid as an int.
     */
    private String userid;
    private String name;
    private String ucode;
    /**
     * complete is text, not boolean, so a check compares against a string value, and null means it
     * was never set.
     */
    private String complete;//y已交卷
    /**
     * Stored as given; no parsing or format rule applies here.
     */
    private String endTime;
    /**
     * The five organisation labels are independent strings, none derived from another.
     */
    private String schoolStr;
    private String facultyStr;
    private String gradeStr;
    private String classStr;
    private String groupStr;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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
}
