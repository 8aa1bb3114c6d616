/*
 * Describes one slide record as Serializable properties, with three static nested beans for its
 * topic list, its description list and its pathology message. All but one method simply store or
 * return a field; getEncryptionPathSuffix derives the text after the last dot of encryptionPath.
 * Many fields are typed Object, so they take whatever value the filler supplies, and callers must
 * check the runtime type before casting or risk ClassCastException. Serializing the bean walks the
 * lists and nested beans, and every non-null Object field must then hold a serializable value, or
 * the write throws NotSerializableException.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;
import java.util.List;

public class SideDetailBean implements Serializable {

    /**
     * An int, while the nested topic and pathology beans keep slideid as a String, so joining them
     * needs a conversion.
     */
    private int slideid;
    private String slidename;
    private String ranse;
    private String sildeImage;
    private String qc;
    private int width;
    private int height;
    private int rate;
    /**
     * Typed Object, like parentUuid, createTime and the other untyped fields below; null means no
     * value is held.
     */
    private Object fwcs;
    private String path;
    private String slideremark;
    private String type;
    private String level;
    /**
     * Held as Object here, while parentId below is a String; the two are separate fields and
     * neither updates the other.
     */
    private Object parentUuid;
    private String fuserid;
    private String uuid;
    private Object createTime;
    /**
     * slideType and share are plain ints stored unchecked; values never set read as 0.
     */
    private int slideType;
    private int share;
    private Object createUserRole;
    private Object createUserUuid;
    private Object createUserSchool;
    private PathologyMsgBean pathologyMsg;
    private List<SideTopicBean> topicList;
    private List<SideDescBean> slidesDescList;
    private int isUpload;
    private Object coverImage;
    private String labelType;
    private Object labelTypeList;
    /**
     * Stored as an int with no range check; this class never sorts by it.
     */
    private int ordNum;
    private String parentId;
    private Object orgArr;
    private String readSlidesUrl;
    /**
     * Source for getEncryptionPathSuffix; storing a new value changes what that method returns on
     * its next call.
     */
    private String encryptionPath;

    /**
     * Static, so it can be built and serialized without an enclosing SideDetailBean.
     */
    public  static class SideTopicBean implements Serializable {
        private String id;
        private String slideid;
        private String topic;
        private String answer;
        /**
         * False until set; nothing in this class sets it on its own.
         */
        private boolean ckeFlag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSlideid() {
            return slideid;
        }

        public void setSlideid(String slideid) {
            this.slideid = slideid;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public boolean isCkeFlag() {
            return ckeFlag;
        }

        public void setCkeFlag(boolean ckeFlag) {
            this.ckeFlag = ckeFlag;
        }
    }

    /**
     * Links back to a slide through the String slidesUuid, not through the int slideid.
     */
    public  static class SideDescBean implements Serializable {
        private String id;
        private String title;
        private String content;
        private String slidesUuid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSlidesUuid() {
            return slidesUuid;
        }

        public void setSlidesUuid(String slidesUuid) {
            this.slidesUuid = slidesUuid;
        }
    }

    /**
     * Returns the stored list itself, so changes to its contents show in this bean; null when
     * never set.
     */
    public List<SideTopicBean> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<SideTopicBean> topicList) {
        this.topicList = topicList;
    }

    /**
     * Like getTopicList, returns the live list, so a caller that needs a snapshot must copy it.
     */
    public List<SideDescBean> getSlidesDescList() {
        return slidesDescList;
    }

    public void setSlidesDescList(List<SideDescBean> slidesDescList) {
        this.slidesDescList = slidesDescList;
    }

    public String getSildeImage() {
        return sildeImage;
    }

    public void setSildeImage(String sildeImage) {
        this.sildeImage = sildeImage;
    }

    public int getSlideType() {
        return slideType;
    }

    public void setSlideType(int slideType) {
        this.slideType = slideType;
    }

    public int getSlideid() {
        return slideid;
    }

    public void setSlideid(int slideid) {
        this.slideid = slideid;
    }

    public String getSlidename() {
        return slidename;
    }

    public void setSlidename(String slidename) {
        this.slidename = slidename;
    }

    public String getRanse() {
        return ranse;
    }

    public void setRanse(String ranse) {
        this.ranse = ranse;
    }

    public String getQc() {
        return qc;
    }

    public void setQc(String qc) {
        this.qc = qc;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public Object getFwcs() {
        return fwcs;
    }

    public void setFwcs(Object fwcs) {
        this.fwcs = fwcs;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSlideremark() {
        return slideremark;
    }

    public void setSlideremark(String slideremark) {
        this.slideremark = slideremark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Object getParentUuid() {
        return parentUuid;
    }

    public void setParentUuid(Object parentUuid) {
        this.parentUuid = parentUuid;
    }

    public String getFuserid() {
        return fuserid;
    }

    public void setFuserid(String fuserid) {
        this.fuserid = fuserid;
    }

    /**
     * Returns the raw stored path; getEncryptionPathSuffix gives only the part after the last dot.
     */
    public String getEncryptionPath() {
        return encryptionPath;
    }

    /**
     * Returns the piece after the last dot of encryptionPath, splitting on a literal dot because
     * split takes a regex. For a/b.tif it splits into [a/b, tif] and returns tif; for a.v1/file it
     * returns v1/file, because the slash is not a boundary. A null path or one with no dot gives
     * the empty string.
     */
    public String getEncryptionPathSuffix() {
        if (encryptionPath!=null && encryptionPath.contains(".")) {
            String[] ss = encryptionPath.split("\\.");
            // split drops trailing empty pieces, so a path ending in a dot, such as name., yields
            // [name] and falls through to the empty string; a lone dot yields a zero-length array,
            // which also gives the empty string. A leading dot still counts: .tif yields [, tif]
            // and returns tif.
            if (ss.length > 1) {
                return ss[ss.length - 1];
            } else {
                return "";
            }
        }else{
            return "";
        }
    }

    public void setEncryptionPath(String encryptionPath) {
        this.encryptionPath = encryptionPath;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public Object getCreateUserRole() {
        return createUserRole;
    }

    public void setCreateUserRole(Object createUserRole) {
        this.createUserRole = createUserRole;
    }

    public Object getCreateUserUuid() {
        return createUserUuid;
    }

    public void setCreateUserUuid(Object createUserUuid) {
        this.createUserUuid = createUserUuid;
    }

    public Object getCreateUserSchool() {
        return createUserSchool;
    }

    public void setCreateUserSchool(Object createUserSchool) {
        this.createUserSchool = createUserSchool;
    }

    /**
     * Returns the nested bean itself, so setting its fields through this reference changes this
     * record.
     */
    public PathologyMsgBean getPathologyMsg() {
        return pathologyMsg;
    }

    public void setPathologyMsg(PathologyMsgBean pathologyMsg) {
        this.pathologyMsg = pathologyMsg;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public Object getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(Object coverImage) {
        this.coverImage = coverImage;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public Object getLabelTypeList() {
        return labelTypeList;
    }

    public void setLabelTypeList(Object labelTypeList) {
        this.labelTypeList = labelTypeList;
    }

    public int getOrdNum() {
        return ordNum;
    }

    public void setOrdNum(int ordNum) {
        this.ordNum = ordNum;
    }

    public Object getOrgArr() {
        return orgArr;
    }

    public void setOrgArr(Object orgArr) {
        this.orgArr = orgArr;
    }

    public String getReadSlidesUrl() {
        return readSlidesUrl;
    }

    public void setReadSlidesUrl(String readSlidesUrl) {
        this.readSlidesUrl = readSlidesUrl;
    }


    /**
     * Holds an int id and a String slideid, plus three Object fields whose runtime types this
     * class never checks.
     */
    public static class PathologyMsgBean implements Serializable {

        private int id;
        private String slideid;
        private Object cottomsMsg;
        private Object cottomsAnswer;
        private Object postmortem;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSlideid() {
            return slideid;
        }

        public void setSlideid(String slideid) {
            this.slideid = slideid;
        }

        public Object getCottomsMsg() {
            return cottomsMsg;
        }

        public void setCottomsMsg(Object cottomsMsg) {
            this.cottomsMsg = cottomsMsg;
        }

        public Object getCottomsAnswer() {
            return cottomsAnswer;
        }

        public void setCottomsAnswer(Object cottomsAnswer) {
            this.cottomsAnswer = cottomsAnswer;
        }

        public Object getPostmortem() {
            return postmortem;
        }

        public void setPostmortem(Object postmortem) {
            this.postmortem = postmortem;
        }
    }
}
