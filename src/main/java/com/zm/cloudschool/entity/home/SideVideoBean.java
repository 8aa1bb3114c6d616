/*
 * Holds one video by name, file path and cover path, with a select flag that starts false. The
 * flag is plain state with no link to other items, so marking one entry does not clear the others
 * in a list.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;

/**
 * 切片视频，select 只在本地记录正在播放的一项
 */
public class SideVideoBean implements Serializable {

    private String name;
    private String path;
    private String coverPath;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
