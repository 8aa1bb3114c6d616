/*
 * Holds one comment and its replies in a form that Java serialization can write, with the author's
 * display data in a nested UserBean. refTable and refTableId name, as text, the record the comment
 * belongs to, and refUserName is a plain string kept beside them. Both this class and UserBean
 * implement Serializable, so a whole comment tree can go through an object stream as long as the
 * list in commentChilds is itself serializable.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;
import java.util.List;

/**
 * 评论，commentChilds 为该评论下的回复
 */
public class CommentBean implements Serializable {

    private int id;
    private String userid;
    private String content;
    private String createTime;
    private int likeCount;
    private String refTable;
    /**
     * refTableId is text even though id is an int, so it is matched as a string, not as a number.
     */
    private String refTableId;
    private String refUserName;
    private UserBean user;
    /**
     * Each reply is a CommentBean too, so replies may nest further; serializing walks this list,
     * so every element must be serializable, which this class is.
     */
    private List<CommentBean> commentChilds;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getRefTable() {
        return refTable;
    }

    public void setRefTable(String refTable) {
        this.refTable = refTable;
    }

    public String getRefTableId() {
        return refTableId;
    }

    public void setRefTableId(String refTableId) {
        this.refTableId = refTableId;
    }

    public String getRefUserName() {
        return refUserName;
    }

    public void setRefUserName(String refUserName) {
        this.refUserName = refUserName;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<CommentBean> getCommentChilds() {
        return commentChilds;
    }

    public void setCommentChilds(List<CommentBean> commentChilds) {
        this.commentChilds = commentChilds;
    }

    /**
     * 评论人
     */
    public static class UserBean implements Serializable {
        /**
         * headportrait and headportraitPath are both kept and set separately; nothing here derives
         * one from the other.
         */
        private String name;
        private String headportrait;
        private String headportraitPath;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadportrait() {
            return headportrait;
        }

        public void setHeadportrait(String headportrait) {
            this.headportrait = headportrait;
        }

        public String getHeadportraitPath() {
            return headportraitPath;
        }

        public void setHeadportraitPath(String headportraitPath) {
            this.headportraitPath = headportraitPath;
        }

    }

}
