/*
 * Holds one page of notices: a total and a list of ListBean entries, each with a user-notice id,
 * message text, issue time, read flag and an IssueUserBean giving the issuing user's name and
 * avatar path. getList and getIssueUser return null until set.
 */
package com.zm.cloudschool.entity.usercenter;

import java.util.List;

/**
 * 通知消息分页数据
 */
public class NoticeMessageBean {

    /**
     * total is independent of list.size(); nothing here checks that they match.
     */
    private int total;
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

    public static class ListBean {
        private int noticeUserId;
        private String noticeMsg;
        private String issueTime;
        // isShow（是否已读，0已读，1未读）
        private int isShow;
        /**
         * Nested object that is null until set, so reading its name needs a null check.
         */
        private IssueUserBean issueUser;

        public int getNoticeUserId() {
            return noticeUserId;
        }

        public void setNoticeUserId(int noticeUserId) {
            this.noticeUserId = noticeUserId;
        }

        public String getNoticeMsg() {
            return noticeMsg;
        }

        public void setNoticeMsg(String noticeMsg) {
            this.noticeMsg = noticeMsg;
        }

        public String getIssueTime() {
            return issueTime;
        }

        public void setIssueTime(String issueTime) {
            this.issueTime = issueTime;
        }

        /**
         * Per the field note, a read notice reports 0; an unset isShow also reads 0, so missing
         * data looks read.
         */
        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public IssueUserBean getIssueUser() {
            return issueUser;
        }

        public void setIssueUser(IssueUserBean issueUser) {
            this.issueUser = issueUser;
        }
    }

    /**
     * Static nested, so it is created independently of any ListBean.
     */
    public static class IssueUserBean {
        private String name;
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
}
