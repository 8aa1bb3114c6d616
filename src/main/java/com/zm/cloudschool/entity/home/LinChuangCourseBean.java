/*
 * Carries one training material record: string ids, its kind, its name and uname, a creation
 * stamp, media and cover paths, and a collect flag. Every id here is a string, id included, so it
 * does not match the int ids of other beans directly.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;

/**
 * 临床实训素材详情，type 为 视频/动画/卡片/实验，createdate 为毫秒时间戳
 */
public class LinChuangCourseBean implements Serializable {

    private String id;
    private String uuid;
    private String type;
    private String name;
    private String uname;
    /**
     * The stamp is held as a string, so turning it into a date needs Long.parseLong first, and a
     * non-numeric value would throw NumberFormatException there.
     */
    private String createdate;
    private String coverPath;
    private String path;
    private int userCollect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getUserCollect() {
        return userCollect;
    }

    public void setUserCollect(int userCollect) {
        this.userCollect = userCollect;
    }

    /**
     * 标题栏展示的类型名，即 type 本身
     */
    public String tp_showType() {
        // Returns the raw type unchanged, so a null type gives a null title.
        return type;
    }
}
