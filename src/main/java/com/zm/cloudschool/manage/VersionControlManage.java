/*
 * Holds the latest online version record in a lazily created shared instance and answers whether
 * it is under review. Callers must call setOnlineVersion first; until then every check returns
 * false. State 1 marks review. The other checks also require this build's version name to equal
 * the record's version number, and two of them add a channel condition.
 */
package com.zm.cloudschool.manage;

import com.zm.cloudschool.app.Constants;
import com.zm.cloudschool.entity.common.VersionControlBean;
import com.zm.cloudschool.utils.VersionUtil;

/**
 * 版本控制管理
 */
public class VersionControlManage {

    private static VersionControlManage instance;

    //当前在线版本
    private VersionControlBean onlineVersion;

    public static VersionControlManage getInstance() {
        if (instance == null) {
            instance = new VersionControlManage();
        }
        return instance;
    }

    public VersionControlBean getOnlineVersion() {
        return onlineVersion;
    }

    public void setOnlineVersion(VersionControlBean onlineVersion) {
        this.onlineVersion = onlineVersion;
    }

    /**
     * 在线版本是否处于审核中
     */
    public boolean isAuditing() {
        // A null record is treated as not under review.
        if (onlineVersion == null) return false;

        if (onlineVersion.getState() == 1) {//审核中
            return true;
        }
        return false;
    }

    /**
     * 当前版本是不是提交审核
     */
    public boolean isCurrVersionAuditing() {
        // Compares version names, not codes: a build named "1.2.0" matches only a record whose
        // version number is exactly "1.2.0".
        if (onlineVersion == null) return false;
        //当前版本
        String currVersion = VersionUtil.getVersionName();
        //若当前版本与审核中的版本相同
        if (onlineVersion.getState() == 1 &&
                currVersion.equals(onlineVersion.getVersionNum())) {
            return true;
        }
        return false;
    }

    /**
     * 当前版本是不是提交审核
     */
    public boolean isCurrVersionAuditingByChannel(String channel) {
        if (onlineVersion == null) return false;
        //当前版本
        String currVersion = VersionUtil.getVersionName();
        //若当前版本与审核中的版本相同
        if (onlineVersion.getState() == 1 &&
                currVersion.equals(onlineVersion.getVersionNum()) &&
                Constants.channel.equals(channel)) {
            return true;
        }
        return false;
    }

    /**
     * 华为版本审核特殊处理
     */
    public boolean isHuaweiCurrVersionAuditing() {
        if (onlineVersion == null) return false;
        //当前版本
        String currVersion = VersionUtil.getVersionName();
        // Gives the same result as isCurrVersionAuditingByChannel called with "huawei".
        String currChannel = Constants.channel;
        //若当前版本与审核中的版本相同
        if (onlineVersion.getState() == 1 &&
                currVersion.equals(onlineVersion.getVersionNum()) &&
                "huawei".equals(currChannel)) {
            return true;
        }
        return false;
    }
}
