/*
 * Describes a test paper with identifiers and metadata strings, question count, total score, test
 * time, a collect flag, an owner user id and full question details. getQuestionList lazily creates
 * an empty list so it never returns null, and setQuestionList stores the given list by reference.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.ArrayList;
import java.util.List;

public class PaperModel {
    private String euuid;
    private String ename;
    private String instructions;
    private String difficulty;
    private String uname;
    private String creationtime;
    private String labels;
    private int tnumber;
    /**
     * Total score is stored independently of the question list and is not recomputed from it.
     */
    private float score;
    private int testtime;
    /**
     * userCollect is an int flag that reads 0 when unset.
     */
    private int userCollect;
    /**
     * userid is an int here, unlike the string userid in PaperAddModel, so moving a value between
     * them needs a conversion.
     */
    private int userid;
    /**
     * Holds full QuestionDetailModel objects rather than the uuid and score pairs PaperAddModel
     * uses.
     */
    private List<QuestionDetailModel> questionList;

    public String getEuuid() {
        return euuid;
    }

    public void setEuuid(String euuid) {
        this.euuid = euuid;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getCreationtime() {
        return creationtime;
    }

    public void setCreationtime(String creationtime) {
        this.creationtime = creationtime;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public int getTnumber() {
        return tnumber;
    }

    public void setTnumber(int tnumber) {
        this.tnumber = tnumber;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getTesttime() {
        return testtime;
    }

    public void setTesttime(int testtime) {
        this.testtime = testtime;
    }

    public int getUserCollect() {
        return userCollect;
    }

    public void setUserCollect(int userCollect) {
        this.userCollect = userCollect;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public List<QuestionDetailModel> getQuestionList() {
        // Creating the list on first read lets callers append without a null check.
        if (questionList == null) {
            questionList = new ArrayList<>();
        }
        return questionList;
    }

    public void setQuestionList(List<QuestionDetailModel> questionList) {
        this.questionList = questionList;
    }
}
