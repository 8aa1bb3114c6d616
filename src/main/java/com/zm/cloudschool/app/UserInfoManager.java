/*
 * Holds the signed-in user's profile and permission model. Each is read lazily from Hawk on first
 * access and cached in a field, and each save writes both the field and Hawk. Role helpers turn
 * the role code into teacher or student checks and display words. cleanAll clears the fields and
 * Hawk, so the next read finds nothing.
 */
package com.zm.cloudschool.app;

import com.zm.cloudschool.app.userJur.UserJurModel;
import com.zm.cloudschool.entity.usercenter.ZMUserInfoBean;
import com.orhanobut.hawk.Hawk;

/**
 * 当前登录用户信息与权限，保存在 Hawk 中
 */
public class UserInfoManager {

    private static final String KEY_USER_INFO = "user_info_bean";
    private static final String KEY_USER_JUR = "user_jur_model";

    private static UserInfoManager instance;

    private ZMUserInfoBean userInfoBean;
    private UserJurModel userJurModel;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public ZMUserInfoBean getUserInfoBean() {
        if (userInfoBean == null) {
            // A null result, meaning nothing is stored, is not cached, so every call asks Hawk
            // again until a profile is saved.
            userInfoBean = Hawk.get(KEY_USER_INFO);
        }
        return userInfoBean;
    }

    public void saveUserInfoBean(ZMUserInfoBean bean) {
        userInfoBean = bean;
        Hawk.put(KEY_USER_INFO, bean);
    }

    /**
     * 未登录时为 0
     */
    public int getUserId() {
        ZMUserInfoBean bean = getUserInfoBean();
        // When there is no profile, this returns 0. getUuid and getRoleCode likewise return an
        // empty string, so callers need no null check on the profile.
        return bean == null ? 0 : bean.getUserid();
    }

    public String getUuid() {
        ZMUserInfoBean bean = getUserInfoBean();
        return bean == null ? "" : bean.getUuid();
    }

    public String getRoleCode() {
        ZMUserInfoBean bean = getUserInfoBean();
        return bean == null ? "" : bean.getRoleCode();
    }

    /**
     * 没有取到权限时返回无任何权限的对象
     */
    public UserJurModel getUserJurModel() {
        if (userJurModel == null) {
            // The default object has an empty jurMap, so every permission reads as 0. That default
            // is then cached, and later changes are seen only through saveUserJurModel.
            userJurModel = Hawk.get(KEY_USER_JUR, new UserJurModel());
        }
        return userJurModel;
    }

    public void saveUserJurModel(UserJurModel model) {
        userJurModel = model;
        Hawk.put(KEY_USER_JUR, model);
    }

    /**
     * 清除用户信息与权限
     */
    public void cleanAll() {
        userInfoBean = null;
        userJurModel = null;
        Hawk.delete(KEY_USER_INFO);
        Hawk.delete(KEY_USER_JUR);
    }

    public static boolean isTeacher() {
        // Exact, case-sensitive match. It is null-safe because the literal is on the left.
        return "teacher".equals(getInstance().getRoleCode());
    }

    public static boolean isStudent() {
        return "student".equals(getInstance().getRoleCode());
    }

    public static String getRoleStr() {
        return getRoleStr(getInstance().getRoleCode());
    }

    /**
     * 角色称呼，拼在姓名后面，如 张三老师
     */
    public static String getRoleStr(String roleCode) {
        // For example, teacher gives 老师 and student gives 同学; any other code, including an empty
        // one, gives an empty string.
        if ("teacher".equals(roleCode)) {
            return "老师";
        } else if ("student".equals(roleCode)) {
            return "同学";
        }
        return "";
    }

    /**
     * 统计标题前缀：学生看自己的为"我的"，其他角色为"学生"
     */
    public static String rolePreStr() {
        // Only the student role gives 我的; teachers, unknown roles and signed-out users get 学生.
        return isStudent() ? "我的" : "学生";
    }
}
