/*
 * Serializable holder for one slide entry. Most members are plain fields with getters and setters,
 * but two getters apply fallbacks instead of returning the stored field. getTypeName substitutes
 * the fixed label "其它" for an empty type name. getSlideName falls back from slideName to the
 * separate lower-case slidename field. The int fields default to 0, and the String and List fields
 * to null, until a setter or field-level population fills them.
 */
package com.zm.cloudschool.entity.home;

import com.zm.cloudschool.utils.ZMStringUtil;

import java.io.Serializable;
import java.util.List;

public class SlideBean implements Serializable {

    private String createName;
    private String createTime;
    private String createUser;
    private String encryptionPath;
    private int isUpload;
    private int ordNum;
    private String path;
    private int share;
    private String slideName;
    /**
     * Read only as the fallback in getSlideName and never assigned in this class, so its value
     * must come from code that writes fields directly; it has no getter or setter of its own.
     */
    private String slidename;
    private String type;
    private String uuid;
    private String parentId;
    private int isCollect;//是否收藏（0:未收藏 1:收藏）
    private String typeName;//类型名称
    private int collectCount;//收藏数量
    private String chapterName;//章节名称
    private String labelType;
    /**
     * Both lists are stored and returned as the same reference, so a caller that changes the list
     * returned by a getter changes this bean's content too.
     */
    private List<String> labelTypeList;
    private List<String> levelList;
    private int userCollect;
    private String level;
    private int slideid;
    private int watchCountMonth;
    private String sildeImage;
    private int videoCount;//视频数量
    private int watchCount;

    /**
     * Returns the stored type name unless ZMStringUtil.isNotEmpty rejects it, in which case the
     * fixed label "其它" is returned; for example, after setTypeName(null) this getter yields "其它",
     * so the getter's result can differ from what was set.
     */
    public String getTypeName() {
        return ZMStringUtil.isNotEmpty(typeName) ? typeName : "其它";
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getSildeImage() {
        return sildeImage;
    }

    public void setSildeImage(String sildeImage) {
        this.sildeImage = sildeImage;
    }

    public int getWatchCountMonth() {
        return watchCountMonth;
    }

    public void setWatchCountMonth(int watchCountMonth) {
        this.watchCountMonth = watchCountMonth;
    }

    public int getSlideid() {
        return slideid;
    }

    public void setSlideid(int slideid) {
        this.slideid = slideid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getUserCollect() {
        return userCollect;
    }

    public void setUserCollect(int userCollect) {
        this.userCollect = userCollect;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getOrdNum() {
        return ordNum;
    }

    public void setOrdNum(int ordNum) {
        this.ordNum = ordNum;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public String getEncryptionPath() {
        return encryptionPath;
    }

    public void setEncryptionPath(String encryptionPath) {
        this.encryptionPath = encryptionPath;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    /**
     * Prefers slideName and falls back to slidename only when ZMStringUtil.isEmpty reports
     * slideName empty. For example, slideName "B" gives "B" whatever slidename holds, while
     * slideName "" with slidename "A" gives "A". If both are empty, the empty slidename value
     * itself is returned, so callers can still get null or an empty string.
     */
    public String getSlideName() {
        if (ZMStringUtil.isEmpty(slideName)) {
            return slidename;
        }
        return slideName;
    }

    /**
     * Sets only the camel-case field; the lower-case slidename stays as it was and is still
     * consulted by getSlideName whenever the value set here is empty.
     */
    public void setSlideName(String slideName) {
        this.slideName = slideName;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public List<String> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<String> levelList) {
        this.levelList = levelList;
    }

    public List<String> getLabelTypeList() {
        return labelTypeList;
    }

    public void setLabelTypeList(List<String> labelTypeList) {
        this.labelTypeList = labelTypeList;
    }
}
