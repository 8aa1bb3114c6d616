/*
 * Holds one organisation node's codes, names, numeric flags and the school, faculty, grade, class
 * and group codes and labels attached to it. Each field sits behind its own getter and setter
 * pair, and none of them adds logic. Nodes nest through orgChildren, a list of further OrgBean
 * objects, so a whole hierarchy can be held as a tree rooted at one bean. Each node can also carry
 * a TableTreeNodelModel, which is stored beside the data and returned unchanged. Because the class
 * implements Serializable, Java serialization of one node also writes its children list and its
 * tree-node model.
 */
package com.zm.cloudschool.entity.usercenter;

import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes that value, and instances serialized before the change then fail to
 * deserialize.
 */
public class OrgBean implements Serializable {

    private String uuid;
    private String orgCode;
    private String orgName;
    private String parentCode;
    private String parentName;
    /**
     * The int fields default to 0 when never set, so through these getters a stored 0 cannot be
     * told apart from an unset value.
     */
    private int orgType;
    private int resourceState;
    /**
     * Declared as Object, so a value of any type can be stored here and in updateUser. For
     * serialization to succeed, a non-null value must itself be serializable.
     */
    private Object badge;
    private String schoolUuid;
    private String schoolCode;
    private String schoolStr;
    private String facultyCode;
    private String facultyStr;
    private String gradeCode;
    private String gradeStr;
    private String classCode;
    private String classStr;
    private String groupCode;
    private String groupStr;
    private int sysJur;
    private int isMain;
    private int ordNum;
    private String orgMsg;
    private Object updateUser;

    /**
     * Stays null until set. Code that walks the tree must check for null before iterating, or it
     * will throw on a leaf that never received a list.
     */
    private List<OrgBean> orgChildren;
    /**
     * Written out together with the bean during serialization. A non-null value must therefore be
     * of a serializable class, or writing the OrgBean throws NotSerializableException.
     */
    private TableTreeNodelModel zm_TableNodeModel;

    public TableTreeNodelModel getZm_TableNodeModel() {
        return zm_TableNodeModel;
    }

    public void setZm_TableNodeModel(TableTreeNodelModel zm_TableNodeModel) {
        this.zm_TableNodeModel = zm_TableNodeModel;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this node's children directly.
     */
    public List<OrgBean> getOrgChildren() {
        return orgChildren;
    }

    /**
     * Keeps the caller's list by reference, so the caller's later edits show through
     * getOrgChildren. Passing null leaves the node with no children list.
     */
    public void setOrgChildren(List<OrgBean> orgChildren) {
        this.orgChildren = orgChildren;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    public int getResourceState() {
        return resourceState;
    }

    public void setResourceState(int resourceState) {
        this.resourceState = resourceState;
    }

    public Object getBadge() {
        return badge;
    }

    public void setBadge(Object badge) {
        this.badge = badge;
    }

    public String getSchoolUuid() {
        return schoolUuid;
    }

    public void setSchoolUuid(String schoolUuid) {
        this.schoolUuid = schoolUuid;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getSchoolStr() {
        return schoolStr;
    }

    public void setSchoolStr(String schoolStr) {
        this.schoolStr = schoolStr;
    }

    public String getFacultyCode() {
        return facultyCode;
    }

    public void setFacultyCode(String facultyCode) {
        this.facultyCode = facultyCode;
    }

    public String getFacultyStr() {
        return facultyStr;
    }

    public void setFacultyStr(String facultyStr) {
        this.facultyStr = facultyStr;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGroupStr() {
        return groupStr;
    }

    public void setGroupStr(String groupStr) {
        this.groupStr = groupStr;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getClassStr() {
        return classStr;
    }

    public void setClassStr(String classStr) {
        this.classStr = classStr;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGradeStr() {
        return gradeStr;
    }

    public void setGradeStr(String gradeStr) {
        this.gradeStr = gradeStr;
    }

    public int getSysJur() {
        return sysJur;
    }

    public void setSysJur(int sysJur) {
        this.sysJur = sysJur;
    }

    public int getIsMain() {
        return isMain;
    }

    public void setIsMain(int isMain) {
        this.isMain = isMain;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getOrdNum() {
        return ordNum;
    }

    public void setOrdNum(int ordNum) {
        this.ordNum = ordNum;
    }

    public String getOrgMsg() {
        return orgMsg;
    }

    public void setOrgMsg(String orgMsg) {
        this.orgMsg = orgMsg;
    }

    public Object getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Object updateUser) {
        this.updateUser = updateUser;
    }
}
