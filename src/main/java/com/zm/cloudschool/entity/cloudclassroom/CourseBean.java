/*
 * Describes one course card: a numeric id and a uuid, name, cover, teacher, type, view, comment
 * and collect counts, and the current user's collect and learning flags, all held as plain fields
 * with getters and setters.
 */
package com.zm.cloudschool.entity.cloudclassroom;

public class CourseBean {
    /**
     * The numeric id and the uuid are independent fields; neither is derived from the other.
     */
    private int id;
    private String uuid;
    private String name;
    private String cover;//封面
    private String uname;//授课老师
    private String type;//系统/精品
    /**
     * The count fields are ints that stay 0 when not set.
     */
    private int gkcs;//观看次数
    private int commentCount;
    private int collectCount;
    /**
     * Held as an int flag rather than a boolean, so callers compare it with 1.
     */
    private int userCollect;//1已收藏
    /**
     * Also an int flag; per its comment, 0 means not yet studied.
     */
    private int learning;//0未学习

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getGkcs() {
        return gkcs;
    }

    public void setGkcs(int gkcs) {
        this.gkcs = gkcs;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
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

    public int getLearning() {
        return learning;
    }

    public void setLearning(int learning) {
        this.learning = learning;
    }
}
