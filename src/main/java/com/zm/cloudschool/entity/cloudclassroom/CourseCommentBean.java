/*
 * Models a page of course comments: a total and a list of top-level comments. Each comment has an
 * author, time, content, like count, score, flag, reference id and a list of replies. Replies
 * reuse the same UserBean for their author and add the name of the user being answered, which
 * makes a two-level thread. All classes are plain holders with getters and setters and no logic.
 */
package com.zm.cloudschool.entity.cloudclassroom;

import java.util.List;

public class CourseCommentBean {
    /**
     * Kept separately from list, so its value is not computed from the list's size.
     */
    private int total;
    /**
     * Null until set; check before iterating.
     */
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One top-level comment together with its replies.
     */
    public static class ListBean {
        private int id;
        /**
         * Null when not set, so reading the author's name needs a null check first.
         */
        private UserBean user;
        /**
         * A raw time string; nothing here parses or formats it.
         */
        private String createTime;
        private String content;
        /**
         * An int that stays 0 when not set; it changes only through the setter.
         */
        private int likeCount;
        /**
         * A float, unlike the int counts, so fractional ratings such as 4.5 fit.
         */
        private float score;
        private int userCollect;//1已点赞
        /**
         * A string key that both comments and replies carry.
         */
        private String refTableId;
        /**
         * Replies nest only one level, because CommentChildsBean has no reply list of its own.
         */
        private List<CommentChildsBean> commentChilds;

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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public int getUserCollect() {
            return userCollect;
        }

        public void setUserCollect(int userCollect) {
            this.userCollect = userCollect;
        }

        public String getRefTableId() {
            return refTableId;
        }

        public void setRefTableId(String refTableId) {
            this.refTableId = refTableId;
        }

        public List<CommentChildsBean> getCommentChilds() {
            return commentChilds;
        }

        public void setCommentChilds(List<CommentChildsBean> commentChilds) {
            this.commentChilds = commentChilds;
        }

        /**
         * Shared by comments and replies; it holds only a display name and an avatar path.
         */
        public static class UserBean {
            private String name;
            /**
             * The avatar path is stored as given, with no URL handling here.
             */
            private String headportraitPath;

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
        }

        /**
         * One reply. Unlike a top-level comment, it has no like count, score or flag.
         */
        public static class CommentChildsBean {
            private int id;
            private UserBean user;
            /**
             * The answered user's name is kept as plain text rather than as a UserBean, so only
             * the name is available.
             */
            private String refUserName;
            private String content;
            private String createTime;
            /**
             * Same kind of string key as the parent comment's refTableId.
             */
            private String refTableId;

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

            public String getRefUserName() {
                return refUserName;
            }

            public void setRefUserName(String refUserName) {
                this.refUserName = refUserName;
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

            public String getRefTableId() {
                return refTableId;
            }

            public void setRefTableId(String refTableId) {
                this.refTableId = refTableId;
            }
        }
    }
}
