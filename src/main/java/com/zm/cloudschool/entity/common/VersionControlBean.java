/*
 * Holds one release record made of a version string, a channel name and an int state. Fields are
 * stored without checks, and versionNum is plain text, so versions are neither ordered nor
 * compared here.
 */
package com.zm.cloudschool.entity.common;

/**
 * 应用市场审核记录，state 1 表示审核中
 */
public class VersionControlBean {

    private int id;
    private String versionNum;
    private int state;
    private String channel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
