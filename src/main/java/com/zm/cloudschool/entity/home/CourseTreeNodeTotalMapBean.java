/*
 * Wraps a list of course tree nodes, where each node can hold a list of child nodes of the same
 * type, so the top list is the root level of a tree of any depth. Both classes are Serializable,
 * and writing a node also writes its children, its table-tree model and its slide list; any of
 * those objects that is not serializable makes the write throw NotSerializableException. No code
 * here links a child to its parent: the parent id fields and the children list are set separately,
 * and nothing keeps them consistent.
 */
package com.zm.cloudschool.entity.home;

import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import java.io.Serializable;
import java.util.List;

public class CourseTreeNodeTotalMapBean implements Serializable {

    /**
     * Null until set; the getter hands back this same list, so edits made through it change this
     * bean.
     */
    private List<CourseTreeNodeModel> list;

    public List<CourseTreeNodeModel> getList() {
        return list;
    }

    public void setList(List<CourseTreeNodeModel> list) {
        this.list = list;
    }

    public static class CourseTreeNodeModel implements Serializable {

        private int subject;
        private String id;
        private String tableId;
        private String label;
        private String parentUuid;/* 父项目ID */
        private boolean leaf;
        private String parentId;/* 父项目ID*/
        private String courseType;
        private int treeType;
        /**
         * Held as a double, so an order value is not limited to whole numbers.
         */
        private double ord;/* 序号 */
        private String belong;/* 所属课程id */
        private long createTime;
        private int createUser;
        /**
         * isPay and isPublic are strings rather than booleans, so checks on them compare text.
         */
        private String isPay;
        private String isPublic;
        /**
         * Null for a node whose children were never set; the leaf flag is stored apart and is not
         * derived from this list.
         */
        private List<CourseTreeNodeModel> children;
        private TableTreeNodelModel zm_TableNodeModel;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTableId() {
            return tableId;
        }

        public void setTableId(String tableId) {
            this.tableId = tableId;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getParentUuid() {
            return parentUuid;
        }

        public void setParentUuid(String parentUuid) {
            this.parentUuid = parentUuid;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getCourseType() {
            return courseType;
        }

        public void setCourseType(String courseType) {
            this.courseType = courseType;
        }

        public boolean isLeaf() {
            return leaf;
        }

        public void setLeaf(boolean leaf) {
            this.leaf = leaf;
        }


        public int getTreeType() {
            return treeType;
        }

        public void setTreeType(int treeType) {
            this.treeType = treeType;
        }

        public double getOrd() {
            return ord;
        }

        public void setOrd(double ord) {
            this.ord = ord;
        }

        public String getBelong() {
            return belong;
        }

        public void setBelong(String belong) {
            this.belong = belong;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCreateUser() {
            return createUser;
        }

        public void setCreateUser(int createUser) {
            this.createUser = createUser;
        }

        public String getIsPay() {
            return isPay;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
        }

        public String getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(String isPublic) {
            this.isPublic = isPublic;
        }

        public List<CourseTreeNodeModel> getChildren() {
            return children;
        }

        public void setChildren(List<CourseTreeNodeModel> children) {
            this.children = children;
        }

        public TableTreeNodelModel getZm_TableNodeModel() {
            return zm_TableNodeModel;
        }

        public void setZm_TableNodeModel(TableTreeNodelModel zm_TableNodeModel) {
            this.zm_TableNodeModel = zm_TableNodeModel;
        }

        /**
         * Public fields with no accessors, read and written directly; isOpen starts false and the
         * other two start null.
         */
        public boolean isOpen;
        public List<SlideBean> slidesList;
        public String  value;

    }
}
