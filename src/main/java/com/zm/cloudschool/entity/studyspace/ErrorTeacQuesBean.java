/*
 * Describes one question by uuid, type, topic and stem text, and difficulty, plus the int number.
 * Difficulty and qtype are strings, so any comparison on them follows text order, not numbers.
 * number stays 0 until set.
 */
package com.zm.cloudschool.entity.studyspace;

public class ErrorTeacQuesBean {
    private String quuid;
    private String qtype;
    private String topic;
    private String topicdry;
    private String difficulty;
    private int number;//错题人数

    public String getQuuid() {
        return quuid;
    }

    public void setQuuid(String quuid) {
        this.quuid = quuid;
    }

    public String getQtype() {
        return qtype;
    }

    public void setQtype(String qtype) {
        this.qtype = qtype;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopicdry() {
        return topicdry;
    }

    public void setTopicdry(String topicdry) {
        this.topicdry = topicdry;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
