/*
 * Describes one courseware item with its identity, display name, kind, file and cover paths, view
 * count, uploader and collect state, plus two flags kept on the device. The kind is a free text
 * string, so nothing here limits it to the kinds listed beside it. parentId is text while id and
 * fuserid are ints, so the two kinds of id cannot be compared directly.
 */
package com.zm.cloudschool.entity.cloudclassroom;

public class CoursewareBean {
    /**
     * A numeric id and a string uuid are both kept; they are set independently, and nothing here
     * ties one to the other.
     */
    private int id;
    private String uuid;
    private String name;
    private String type;//视频/动画/PPT/笔记/卡片
    private String path;
    private String coverPath;
    private int watchCount;
    private String parentId;
    private int fuserid;//上传者
    /**
     * userCollect is an int rather than a boolean, so values other than 0 and 1 are stored as
     * given.
     */
    private int userCollect;
    private boolean select;//本地使用，是否选中
    private boolean zm_alreadyQueryColl;//本地使用，是否已查询收藏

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getFuserid() {
        return fuserid;
    }

    public void setFuserid(int fuserid) {
        this.fuserid = fuserid;
    }

    public int getUserCollect() {
        return userCollect;
    }

    public void setUserCollect(int userCollect) {
        this.userCollect = userCollect;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isZm_alreadyQueryColl() {
        return zm_alreadyQueryColl;
    }

    public void setZm_alreadyQueryColl(boolean zm_alreadyQueryColl) {
        this.zm_alreadyQueryColl = zm_alreadyQueryColl;
    }
}
