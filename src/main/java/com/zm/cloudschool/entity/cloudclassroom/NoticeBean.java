/*
 * Holds one notice with a numeric id, a headline, body text and a time kept as plain text. Nothing
 * is parsed or checked, so each field stays as set, with id 0 and the strings null until then.
 */
package com.zm.cloudschool.entity.cloudclassroom;

public class NoticeBean {
    private int id;
    private String headline;
    private String content;
    private String noticeTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }
}
