/*
 * A serializable tree node for the horizontal tree view. It links to its children and its parent,
 * carries select and expanded flags and a three-way multi-select state, and can point to the
 * course tree node or organization entity it stands for.
 */
package com.zm.cloudschool.widget.tabletree;

import com.zm.cloudschool.app.Enum.MultiSelectState;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.usercenter.OrgBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableTreeNodelModel implements Serializable {
    private String id; // 唯一标识
    private String name; // 显示的节点名称
    /**
     * Starts as an empty list, so a new node reports no children until the list is filled or
     * replaced.
     */
    private List<TableTreeNodelModel> childArr = new ArrayList<>(); // 孩子节点
    private Boolean select; // 标识选中的
    /**
     * Kept apart from the column level the view tracks; the view does not read it.
     */
    private int level; // 层级
    private Boolean expanding; // 是否展开
    /**
     * The view reads it to set a parent's multi-select state from its children's states; nothing
     * in this class sets it.
     */
    private TableTreeNodelModel superNode; // 父亲节点
    /**
     * Starts as None; the view moves it among None, Part and All.
     */
    private MultiSelectState multiSelectState = MultiSelectState.None;
    /**
     * The view reads its tree type and table ID when collecting multi-select IDs, so any node that
     * reaches All or Part needs this set.
     */
    private CourseTreeNodeTotalMapBean.CourseTreeNodeModel relCourseTreeModel;
    private OrgBean relOrgModel;


    /**
     * Starts unselected and collapsed, so the Boolean getters of a new node return false rather
     * than null.
     */
    public TableTreeNodelModel() {
        this.select = false;
        this.expanding = false;
    }

    public OrgBean getRelOrgModel() {
        return relOrgModel;
    }

    public void setRelOrgModel(OrgBean relOrgModel) {
        this.relOrgModel = relOrgModel;
    }

    public CourseTreeNodeTotalMapBean.CourseTreeNodeModel getRelCourseTreeModel() {
        return relCourseTreeModel;
    }

    public void setRelCourseTreeModel(CourseTreeNodeTotalMapBean.CourseTreeNodeModel relCourseTreeModel) {
        this.relCourseTreeModel = relCourseTreeModel;
    }

    public MultiSelectState getMultiSelectState() {
        return multiSelectState;
    }

    public void setMultiSelectState(MultiSelectState multiSelectState) {
        this.multiSelectState = multiSelectState;
    }

    public TableTreeNodelModel getSuperNode() {
        return superNode;
    }

    public void setSuperNode(TableTreeNodelModel superNode) {
        this.superNode = superNode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TableTreeNodelModel> getChildArr() {
        return childArr;
    }

    public void setChildArr(List<TableTreeNodelModel> childArr) {
        this.childArr = childArr;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Boolean getExpanding() {
        return expanding;
    }

    public void setExpanding(Boolean expanding) {
        this.expanding = expanding;
    }
}
