/*
 * Holds an upload response: a message and a DataBean whose path is a list, so one upload can
 * report several saved paths. data, and the path list inside it, stay null until set, so each must
 * be checked for null before use.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;
import java.util.List;

/**
 * 文件上传结果，data.path 为保存后的路径
 */
public class UpLoadFileBean implements Serializable {

    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<String> path;

        public List<String> getPath() {
            return path;
        }

        public void setPath(List<String> path) {
            this.path = path;
        }

    }

}
