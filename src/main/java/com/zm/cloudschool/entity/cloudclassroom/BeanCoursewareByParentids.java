/*
 * Holds a list of courseware entries, each with a uuid, name, uploader name, type, visit count,
 * creation date, cover path and file path, exposed through getters and setters with no logic.
 */
package com.zm.cloudschool.entity.cloudclassroom;

import java.util.List;

public class BeanCoursewareByParentids {
    /**
     * Null until set, so callers must handle a missing list before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * A string key, separate from the display name.
         */
        private String uuid;
        private String name;
        private String uname;
        /**
         * Kept as a free string; this class checks no allowed values.
         */
        private String type;
        /**
         * Defaults to 0 when not set.
         */
        private int fwcs;//访问次数
        /**
         * Kept as the raw string; no date parsing happens here.
         */
        private String createdate;
        /**
         * Both paths are stored exactly as given; this class does no URL fixing.
         */
        private String coverPath;
        private String path;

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

        public int getFwcs() {
            return fwcs;
        }

        public void setFwcs(int fwcs) {
            this.fwcs = fwcs;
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
    }
}
