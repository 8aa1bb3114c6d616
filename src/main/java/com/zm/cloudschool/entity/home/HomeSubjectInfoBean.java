/*
 * Describes one subject tile by its title, short name, linked course uuid and image address, plus
 * a canUse flag. As a boolean field, canUse starts false, so a tile built without setting it
 * counts as not open. Every other field stays null until set, and none is checked.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;

/**
 * 形态学实验中心的学科模块，canUse 为 false 时未开放
 */
public class HomeSubjectInfoBean implements Serializable {

    private String title;
    private String shortName;
    private String courseUuid;
    private String imgUrl;
    private boolean canUse;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCourseUuid() {
        return courseUuid;
    }

    public void setCourseUuid(String courseUuid) {
        this.courseUuid = courseUuid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

}
