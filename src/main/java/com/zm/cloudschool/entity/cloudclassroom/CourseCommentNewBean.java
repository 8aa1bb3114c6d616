/*
 * Holds one comment in a course discussion with its author, text, creation time as text, like
 * state and replies. Each reply is another instance of this same class kept in commentChilds, so
 * one comment heads a tree of any depth. The nested UserBean carries the author's display data,
 * while the outer userid keeps the author as a string. All state is plain fields behind getters
 * and setters with no checks, so any value, including null, is stored as given.
 */
package com.zm.cloudschool.entity.cloudclassroom;

import java.util.List;

public class CourseCommentNewBean {
    private int id;
    /**
     * Author display data; it stays null until set, and then getUser().getName() throws
     * NullPointerException.
     */
    private UserBean user;
    private String userid;//作者uuid
    private String refTable;
    private String refUserName;
    private String title;
    private String content;
    /**
     * The time is kept as text, so no date parsing or time zone handling happens in this class.
     */
    private String createTime;
    private int userCollect;//1已点赞
    private int likeCount;
    /**
     * Replies use this same class, so each reply can hold replies of its own; the field is null
     * until set, not an empty list.
     */
    private List<CourseCommentNewBean> commentChilds;
    private int objType;//1公告
    private int parentId;//公告id
    private boolean canComment;//本地使用，是否可回复

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRefTable() {
        return refTable;
    }

    public void setRefTable(String refTable) {
        this.refTable = refTable;
    }

    public String getRefUserName() {
        return refUserName;
    }

    public void setRefUserName(String refUserName) {
        this.refUserName = refUserName;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getUserCollect() {
        return userCollect;
    }

    public void setUserCollect(int userCollect) {
        this.userCollect = userCollect;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Returns the stored list itself, so edits made through it change this comment's replies.
     */
    public List<CourseCommentNewBean> getCommentChilds() {
        return commentChilds;
    }

    public void setCommentChilds(List<CourseCommentNewBean> commentChilds) {
        this.commentChilds = commentChilds;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    /**
     * Author display data; its userid is an int, unlike the outer string userid, so the two cannot
     * be used in place of each other.
     */
    public static class UserBean {
        private String name;
        private String headportraitPath;
        private int userid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadportraitPath() {
            return headportraitPath;
        }

        public void setHeadportraitPath(String headportraitPath) {
            this.headportraitPath = headportraitPath;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }
}
