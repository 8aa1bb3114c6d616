/*
 * Holds four string properties (title, parsing, cwuuid and uuid) with no logic between them; each
 * setter stores its value as given, and any value never set reads as null.
 */
package com.zm.cloudschool.entity.home;

public class LinChuangEndQuesBean {

    private String title;
    private String parsing;
    private String cwuuid;
    private String uuid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParsing() {
        return parsing;
    }

    public void setParsing(String parsing) {
        this.parsing = parsing;
    }

    public String getCwuuid() {
        return cwuuid;
    }

    public void setCwuuid(String cwuuid) {
        this.cwuuid = cwuuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
