/*
 * Describes one course content entry as a mutable bean: ids, a name and text fields, timestamps
 * held as long, counts of cards, PPTs, videos and notes, and a list of CoursewareBean items. Every
 * getter returns its field and every setter overwrites it, with no checks and no derived values.
 * As a result the counts and the list agree only as far as whoever fills them makes them agree.
 */
package com.zm.cloudschool.entity.cloudclassroom;

import java.util.List;

public class CourseDetailsBean {
    /**
     * name : 教学设计（报告、课程思政案例）
     * id : 13
     * emigrated : 会议研讨与联盟简介
     * courseId : 1
     */

    private long createtime;
    private String name;
    private int id;
    private String emigrated;
    /**
     * A long here, while CourseDetailBean stores its updatetime as a String.
     */
    private long updatetime;
    private int courseId;
    private String uuid;
    private String instructions;//介绍

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public int getOrd() {
        return ord;
    }

    public void setOrd(int ord) {
        this.ord = ord;
    }

    /**
     * Declared after its accessors; Java allows a field anywhere in the class body, and it
     * defaults to 0.
     */
    private int ord;

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    /**
     * Kept as a String, so checks on it must compare text with equals.
     */
    private String isPay;//isPay 是否收费


    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    private String belong;

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    private int cardCount;//练习卡片的数量

    /**
     * Returns the stored list itself, or null if never set. The counts are separate fields, so
     * they are not checked against this list's size.
     */
    public List<CoursewareBean> getCoursewareList() {
        return coursewareList;
    }

    public void setCoursewareList(List<CoursewareBean> coursewareList) {
        this.coursewareList = coursewareList;
    }

    private List<CoursewareBean> coursewareList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;//课件类型,有课件=1，无课件=0
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Reads 0 when never set, which cannot be told apart from a real parent id of 0.
     */
    private int parentId;//父id

    public int getPptCount() {
        return pptCount;
    }

    public void setPptCount(int pptCount) {
        this.pptCount = pptCount;
    }

    private int pptCount;//ppt的数量

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    private int videoCount;//视频的数量
    private int notesCount;

    public int getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmigrated() {
        return emigrated;
    }

    public void setEmigrated(String emigrated) {
        this.emigrated = emigrated;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
}
