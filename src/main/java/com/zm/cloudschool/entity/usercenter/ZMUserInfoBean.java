/*
 * Carries one user's account fields, profile labels, organisation, role and course level as a
 * serializable object graph. The user bean holds a RoleInfoBean, whose jurList holds JurListBean
 * entries, plus a CourseLevelBean and an OrgBean that may carry a whole organisation subtree. Most
 * members are plain accessors over private fields. The getters for username, phone and email also
 * filter what they return: a value beginning with "*" comes back as "" and that "" is written back
 * into the field, so reading can change the object's state. Many fields are typed Object, so their
 * contents are not checked by the compiler.
 */
package com.zm.cloudschool.entity.usercenter;

import com.zm.cloudschool.utils.ZMStringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or on the nested classes, so each one gets an identifier
 * derived from its fields. Changing fields breaks reading back instances written before the
 * change.
 */
public class ZMUserInfoBean implements Serializable {

    private String username;
    private String phone;
    private String email;
    private int userid;
    private String userCode;
    private String password;
    private String gender;
    private String name;
    private Object createdate;
    private int level;
    private String headportrait;
    private String headportraitPath;
    private String roleCode;
    private String dentificationCode;
    /**
     * Serialized together with the user. RoleInfoBean, its jurList entries and CourseLevelBean
     * must therefore keep implementing Serializable, or writing a user with that field set throws
     * NotSerializableException.
     */
    private RoleInfoBean roleInfo;
    /**
     * Declared as Object, like many fields below, so any value type can land here and callers must
     * cast on use. A non-null value must be serializable for the user to be written out.
     */
    private Object idList;

    private int isDelete;
    private String userOrg;
    private CourseLevelBean courseLevel;
    private String uuid;

    /**
     * Holds a full OrgBean, including any orgChildren tree under it, so serializing a user also
     * writes that whole subtree.
     */
    private OrgBean orgInfo;
    private int personJur;
    private String schoolCode;
    private String schoolStr;
    private String facultyStr;
    private String gradeStr;
    private String classStr;
    private String groupStr;
    private Object classCode;

    private String vipType;
    private Object otherRole;
    /**
     * Null until set, and no getter shown in this class copies or wraps it.
     */
    private List<String> roleNameList;
    private int resourceState;

    private Object courseIdList;
    private Object createUser;
    private Object deadline;
    private String facultyCode;
    private Object gradeCode;
    private Object groupCode;
    private Object jurMap;
    private String lastLoginTime;
    private Object loginMinutes;
    private Object loginTime;
    private Object orgModel;
    /**
     * Defaults to false when never set, so false cannot be told apart from a missing value.
     */
    private boolean otherRoleFlag;
    private Object otherRoleName;
    private String updatedate;
    private Object userMsg;
    private Object userPost;
    private Object vipEndDate;
    private Object vipStartDate;
    private Object weChat;

    // A value starting with "*" is treated as empty and cleared.
    public String getUsername() {
        // A null or empty value, as ZMStringUtil.isEmpty judges it, is replaced by "" and written
        // back, so after this call the field holds "" rather than null. For example, null gives
        // "", "*x" gives "" and "li" is returned unchanged.
        if (ZMStringUtil.isEmpty(username)) {
            username = "";
            return "";
        } else if (username.startsWith("*")) {
            username = "";
            return "";
        } else {
            return username;
        }
    }

    /**
     * Stores the value unfiltered, because filtering happens only on read. A "*"-prefixed value
     * therefore stays in the field until getUsername is called.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        // Follows the same rules as getUsername: an empty or "*"-prefixed value becomes "" both in
        // the return value and in the field. For example, "*123" returns "", and code in this
        // class that reads the field afterwards sees "".
        if (ZMStringUtil.isEmpty(phone)) {
            phone = "";
            return "";
        } else if (phone.startsWith("*")) {
            phone = "";
            return "";
        } else {
            return phone;
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        // Unlike the username and phone getters, an empty value is returned as it is, so a null
        // email comes back as null. Only a "*"-prefixed value is replaced by "" and written back,
        // e.g. "*a@b" becomes "".
        if (ZMStringUtil.isEmpty(email)) {
            return email;
        } else if (email.startsWith("*")) {
            email = "";
            return "";
        } else {
            return email;
        }
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Object createdate) {
        this.createdate = createdate;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public String getHeadportraitPath() {
        return headportraitPath;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getDentificationCode() {
        return dentificationCode;
    }

    public RoleInfoBean getRoleInfo() {
        return roleInfo;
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

    public String getFacultyStr() {
        return facultyStr;
    }

    public void setFacultyStr(String facultyStr) {
        this.facultyStr = facultyStr;
    }

    public String getGradeStr() {
        return gradeStr;
    }

    public void setGradeStr(String gradeStr) {
        this.gradeStr = gradeStr;
    }

    public String getClassStr() {
        return classStr;
    }

    public void setClassStr(String classStr) {
        this.classStr = classStr;
    }

    public String getGroupStr() {
        return groupStr;
    }

    public void setGroupStr(String groupStr) {
        this.groupStr = groupStr;
    }

    public CourseLevelBean getCourseLevel() {
        return courseLevel;
    }

    public void setCourseLevel(CourseLevelBean courseLevel) {
        this.courseLevel = courseLevel;
    }

    public Object getIdList() {
        return idList;
    }

    public void setIdList(Object idList) {
        this.idList = idList;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getResourceState() {
        return resourceState;
    }

    public void setResourceState(int resourceState) {
        this.resourceState = resourceState;
    }

    /**
     * Static nested, so it holds no reference to a ZMUserInfoBean and can be created or serialized
     * on its own. It carries one role's fields and, in jurList, the JurListBean entries attached
     * to that role.
     */
    public static class RoleInfoBean implements Serializable {
        private int id;
        private String roleCode;
        private String roleName;
        private int roleType;
        private int orderNum;
        private int isSys;
        private Object createUser;
        private int sysOther;
        /**
         * Both flags default to false and are exposed through is-style getters rather than
         * get-style ones.
         */
        private boolean hoverFlag;
        private boolean delFlag;
        private int onlyAdmin;
        /**
         * Null until set. getJurList returns this list itself, so changes made through the result
         * alter the role's entries.
         */
        private List<JurListBean> jurList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRoleCode() {
            return roleCode;
        }

        public void setRoleCode(String roleCode) {
            this.roleCode = roleCode;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public int getRoleType() {
            return roleType;
        }

        public void setRoleType(int roleType) {
            this.roleType = roleType;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public int getIsSys() {
            return isSys;
        }

        public void setIsSys(int isSys) {
            this.isSys = isSys;
        }

        public Object getCreateUser() {
            return createUser;
        }

        public void setCreateUser(Object createUser) {
            this.createUser = createUser;
        }

        public List<JurListBean> getJurList() {
            return jurList;
        }

        public void setJurList(List<JurListBean> jurList) {
            this.jurList = jurList;
        }

        public boolean isHoverFlag() {
            return hoverFlag;
        }

        public void setHoverFlag(boolean hoverFlag) {
            this.hoverFlag = hoverFlag;
        }

        public boolean isDelFlag() {
            return delFlag;
        }

        public void setDelFlag(boolean delFlag) {
            this.delFlag = delFlag;
        }

        public int getOnlyAdmin() {
            return onlyAdmin;
        }

        public void setOnlyAdmin(int onlyAdmin) {
            this.onlyAdmin = onlyAdmin;
        }

        public int getSysOther() {
            return sysOther;
        }

        public void setSysOther(int sysOther) {
            this.sysOther = sysOther;
        }

        /**
         * Nested two levels deep and static, so an instance needs neither an enclosing
         * RoleInfoBean nor a user. Each instance is one element of a RoleInfoBean's jurList.
         */
        public static class JurListBean implements Serializable {

            private int jurId;
            private String jurCode;
            private String jurName;
            private int jurType;
            private int orderNum;
            /**
             * The int fields here default to 0 when not set, so a parentId of 0 also covers the
             * case where no value was ever stored.
             */
            private int parentId;
            private Object routePath;
            private Object iconClass;
            private int menuLevel;
            private Object component;
            private int frameIndex;
            private int showIndex;
            /**
             * Typed as Object rather than as a list, so any nested structure stored here must be
             * cast by callers. For the entry to serialize, the held value must be serializable.
             */
            private Object children;
            private Object funJur;
            private Object logicJur;
            private Object childType;
            private int parentOrd;

            public int getJurId() {
                return jurId;
            }

            public void setJurId(int jurId) {
                this.jurId = jurId;
            }

            public String getJurCode() {
                return jurCode;
            }

            public void setJurCode(String jurCode) {
                this.jurCode = jurCode;
            }

            public String getJurName() {
                return jurName;
            }

            public void setJurName(String jurName) {
                this.jurName = jurName;
            }

            public int getJurType() {
                return jurType;
            }

            public void setJurType(int jurType) {
                this.jurType = jurType;
            }

            public int getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(int orderNum) {
                this.orderNum = orderNum;
            }

            public int getParentId() {
                return parentId;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            public Object getRoutePath() {
                return routePath;
            }

            public void setRoutePath(Object routePath) {
                this.routePath = routePath;
            }

            public Object getIconClass() {
                return iconClass;
            }

            public void setIconClass(Object iconClass) {
                this.iconClass = iconClass;
            }

            public int getMenuLevel() {
                return menuLevel;
            }

            public void setMenuLevel(int menuLevel) {
                this.menuLevel = menuLevel;
            }

            public Object getComponent() {
                return component;
            }

            public void setComponent(Object component) {
                this.component = component;
            }

            public int getFrameIndex() {
                return frameIndex;
            }

            public void setFrameIndex(int frameIndex) {
                this.frameIndex = frameIndex;
            }

            public int getShowIndex() {
                return showIndex;
            }

            public void setShowIndex(int showIndex) {
                this.showIndex = showIndex;
            }

            public Object getChildren() {
                return children;
            }

            public void setChildren(Object children) {
                this.children = children;
            }

            public Object getFunJur() {
                return funJur;
            }

            public void setFunJur(Object funJur) {
                this.funJur = funJur;
            }

            public Object getLogicJur() {
                return logicJur;
            }

            public void setLogicJur(Object logicJur) {
                this.logicJur = logicJur;
            }

            public Object getChildType() {
                return childType;
            }

            public void setChildType(Object childType) {
                this.childType = childType;
            }

            public int getParentOrd() {
                return parentOrd;
            }

            public void setParentOrd(int parentOrd) {
                this.parentOrd = parentOrd;
            }
        }
    }


    /**
     * Static nested pair of an id and a level name, reachable from a user through courseLevel. It
     * implements Serializable so that writing a ZMUserInfoBean with this field set succeeds.
     */
    public static class CourseLevelBean implements Serializable {

        /**
         * Defaults to 0 when never set, so 0 cannot be told apart from a missing id.
         */
        private int id;
        private String levelName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }
    }
}
