/*
 * Holds one student's exam record for marking: test and user ids, a y/n marking state, identity
 * and school details, start and end times, a score, and two answer-sheet lists of
 * QuestionGroupModel. The two lists are separate fields, so changing one does not alter the other
 * unless both point at the same list. Every field is stored as given, with no checks.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.List;

public class CorrectingPersonDetailModel {
    private String testid;
    /**
     * userid and userUuid are kept side by side as strings and set separately.
     */
    private String userid;
    private String userUuid;
    /**
     * The state is text, so test it with "y".equals(correcting); any other value, including null,
     * counts as not y.
     */
    private String correcting;//y已批改 n未批改
    private String uname;
    private String ucode;
    private String startTime;
    private String endTime;
    /**
     * A float cannot hold null and starts at 0, so an unset score reads as 0.
     */
    private float score;
    private String school;
    private String college;
    private String grade;
    private String clas;
    /**
     * clas and team are plain text; nothing here links them to grade or college.
     */
    private String team;
    private List<QuestionGroupModel> tp_testjson;//答卷
    private List<QuestionGroupModel> tp_corrjson;//批改后的答卷

    public String getTestid() {
        return testid;
    }

    public void setTestid(String testid) {
        this.testid = testid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getCorrecting() {
        return correcting;
    }

    public void setCorrecting(String correcting) {
        this.correcting = correcting;
    }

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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getClas() {
        return clas;
    }

    public void setClas(String clas) {
        this.clas = clas;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    /**
     * Returns the stored list itself, so edits made through it change this record.
     */
    public List<QuestionGroupModel> getTp_testjson() {
        return tp_testjson;
    }

    public void setTp_testjson(List<QuestionGroupModel> tp_testjson) {
        this.tp_testjson = tp_testjson;
    }

    public List<QuestionGroupModel> getTp_corrjson() {
        return tp_corrjson;
    }

    public void setTp_corrjson(List<QuestionGroupModel> tp_corrjson) {
        this.tp_corrjson = tp_corrjson;
    }
}
