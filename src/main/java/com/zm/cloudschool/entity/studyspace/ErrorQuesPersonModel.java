/*
 * Holds one person row with a user id, a code, a name and five organisation labels from school
 * down to group, all as strings with plain getters and setters and no logic.
 */
package com.zm.cloudschool.entity.studyspace;

public class ErrorQuesPersonModel {
    /**
     * userid and code are separate strings with no check or link between them, and every field
     * stays null until its setter runs, so readers must handle missing labels.
     */
    private String userid;
    private String code;
    private String name;
    private String schoolStr;
    private String facultyStr;
    private String gradeStr;
    private String classStr;
    private String groupStr;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFacultyStr() {
        return facultyStr;
    }

    public void setFacultyStr(String facultyStr) {
        this.facultyStr = facultyStr;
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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSchoolStr() {
        return schoolStr;
    }

    public void setSchoolStr(String schoolStr) {
        this.schoolStr = schoolStr;
    }

    public String getGradeStr() {
        return gradeStr;
    }

    public void setGradeStr(String gradeStr) {
        this.gradeStr = gradeStr;
    }
}
