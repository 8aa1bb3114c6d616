/*
 * Serializable holder of five string fields (a menu name, a default tag, menu tags, a course id
 * and a single tag) with plain getters and setters and no logic; nothing here checks or links the
 * plural and singular tag fields, so any relation between them is left to callers.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;

public class SlideBottomBean implements Serializable {
    private String menuName;
    private String defaultTag;
    private String menuTags;
    private String courseid;
    private String menuTag;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getDefaultTag() {
        return defaultTag;
    }

    public void setDefaultTag(String defaultTag) {
        this.defaultTag = defaultTag;
    }

    public String getMenuTags() {
        return menuTags;
    }

    public void setMenuTags(String menuTags) {
        this.menuTags = menuTags;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getMenuTag() {
        return menuTag;
    }

    public void setMenuTag(String menuTag) {
        this.menuTag = menuTag;
    }
}
