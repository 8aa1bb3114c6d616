/*
 * Describes a collected course: a uuid and a separate string id, an int learning value, cover and
 * names, a collect count and the user's collect flag. It is Serializable and has only plain
 * accessors.
 */
package com.zm.cloudschool.entity.usercenter;

import java.io.Serializable;

/**
 * 收藏的课程，id 为数字字符串，userCollect 1 表示已收藏
 */
public class CollectCourseBean implements Serializable {

    private String uuid;
    /**
     * Kept as String, so numeric comparison or sorting needs parsing first; e.g. "10" sorts before
     * "9" as text.
     */
    private String id;
    private int learning;
    private String cover;
    private String name;
    private String uname;
    private int collectCount;
    /**
     * userCollect and collectCount are separate; changing one does not adjust the other.
     */
    private int userCollect;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLearning() {
        return learning;
    }

    public void setLearning(int learning) {
        this.learning = learning;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getUserCollect() {
        return userCollect;
    }

    public void setUserCollect(int userCollect) {
        this.userCollect = userCollect;
    }

}
