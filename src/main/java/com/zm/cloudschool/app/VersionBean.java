/*
 * Carries one version-check result: the latest version name, the minimum-supported and prompt
 * thresholds, the download address and the upgrade notes.
 */
package com.zm.cloudschool.app;

/**
 * 版本信息
 */
public class VersionBean {

    public String proname;      //包名
    public String versionNum;   //最新的版本名
    public String minFlag;      //最低支持版本
    public String alertFlag;    //弹窗提示的版本
    public String upDesc;       //升级描述
    public String downUrl;      //下载地址

    /**
     * proname is not set here and stays null unless assigned directly.
     */
    public VersionBean(String versionNum, String minFlag, String alertFlag, String downUrl, String upDesc) {
        this.versionNum = versionNum;
        this.minFlag = minFlag;
        this.alertFlag = alertFlag;
        this.downUrl = downUrl;
        this.upDesc = upDesc;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public String getUpDesc() {
        return upDesc;
    }

    public String getDownUrl() {
        return downUrl;
    }
}
