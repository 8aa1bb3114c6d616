/*
 * Describes a test paper with metadata strings, test time, question count and total score, plus a
 * list of question uuid and score pairs. getQuestionList creates an empty ArrayList on first read,
 * so callers can add entries straight into the returned list; setQuestionList replaces that list
 * wholesale, and after setting null the next get creates a fresh empty one.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.ArrayList;
import java.util.List;

public class PaperAddModel {
    private String id;
    private String userid;
    private String creationtime;
    private String ename;
    private String instructions;
    private String shared;
    private String difficulty;
    private String labels;
    private String parentId;
    private String courseId;
    /**
     * delstate and state are separate strings; nothing here links them.
     */
    private String delstate;
    private String state;
    private int testtime;
    /**
     * tnumber and score are not kept in step with questionList; adding a question updates neither.
     */
    private int tnumber;
    /**
     * Stored as float like each PaperAddQuesModel score; nothing here sums the per-question scores
     * into it.
     */
    private float score;
    private List<PaperAddQuesModel> questionList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCreationtime() {
        return creationtime;
    }

    public void setCreationtime(String creationtime) {
        this.creationtime = creationtime;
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

    public String getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getDelstate() {
        return delstate;
    }

    public void setDelstate(String delstate) {
        this.delstate = delstate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getTesttime() {
        return testtime;
    }

    public void setTesttime(int testtime) {
        this.testtime = testtime;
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

    public List<PaperAddQuesModel> getQuestionList() {
        // Lazy creation means this getter never returns null, even right after
        // setQuestionList(null).
        if (questionList == null) {
            questionList = new ArrayList<>();
        }
        return questionList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getQuestionList.
     */
    public void setQuestionList(List<PaperAddQuesModel> questionList) {
        this.questionList = questionList;
    }

    /**
     * One entry pairing a question uuid string with a float score; the fields read null and 0
     * until set.
     */
    public static class PaperAddQuesModel {
        private String quuid;
        private float score;

        public String getQuuid() {
            return quuid;
        }

        public void setQuuid(String quuid) {
            this.quuid = quuid;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }
}
