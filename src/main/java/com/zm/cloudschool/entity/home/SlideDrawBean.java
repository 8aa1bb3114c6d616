/*
 * Wraps a single path string; it stays null until set and is stored unchanged.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;

/**
 * 切片的影像资料
 */
public class SlideDrawBean implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
