/*
 * Holds one course's detail record as a plain mutable bean, with a UserModelBean nested inside it
 * that in turn nests RoleInfoBean, OrgInfoBean and CourseLevelBean. No method computes, converts
 * or validates anything: each getter returns the stored field and each setter overwrites it, so
 * values pass through exactly as set, null included. Data is reached top-down, from getUserModel
 * to getRoleInfo, getOrgInfo and getCourseLevel. Instances share no state and no call order is
 * required, but every nested getter returns null until its setter has run.
 */
package com.zm.cloudschool.entity.cloudclassroom;

import java.util.List;

/**
 * There is no explicit constructor, so the default one leaves every reference field null and every
 * int, float and boolean field at 0, 0.0f or false. A reader therefore cannot tell an id or count
 * that was never set from a real 0.
 */
public class CourseDetailBean {
    /**
     * id : 1
     * name : 课程名字
     * introduce : 课程介绍
     * belong : 所属一级结点
     * userid : 1
     * type : 1
     * cover : fadfdsaf
     * gkcs : 1
     * nowCourseTimeId : 1
     * score : 4.0
     * teachinggoal : 教学目标
     * courseoutline : 课程大纲
     * muuid : xxxxxxxx
     * uname : 老师姓名
     * mname : 一级节点名
     * minPrice : 最低课程价格
     * uuid :
     * ispublic : 课程是否公开，0、公开，1、不公开
     * islearn : true
     * chapterList :
     * collectCount : 0
     * userCollect :
     * userModel : UserModel
     * userScore : 用户评分
     */

    private int id;
    private String name;
    private String introduce;
    /**
     * Typed Object, so any value can be stored here. Code reading it must check the runtime type
     * with instanceof before casting, or the cast throws ClassCastException.
     */
    private Object belong;
    private int userid;
    /**
     * Kept as text rather than a number, so comparisons must use equals on the String; == only
     * compares references.
     */
    private String type;
    private String cover;
    /**
     * A primitive int that reads 0 when never set, the same as an explicit 0.
     */
    private int gkcs;
    /**
     * Stored as a String here, while CourseDetailsBean keeps its createtime as a long, so the two
     * cannot be compared or copied across without conversion.
     */
    private String createtime;
    private String updatetime;
    /**
     * Independent of the nowCourseTime list below: setting one never updates the other, so keeping
     * the id and the list in step is up to the caller.
     */
    private int nowCourseTimeId;
    /**
     * A float holds about seven significant digits, so a value such as 4.1 is stored as the
     * nearest float (4.0999999…). Format it for display and avoid exact equality checks against
     * decimal literals.
     */
    private float score;
    private String teachinggoal;
    private String courseoutline;
    private String muuid;
    private String uname;
    private String mname;
    /**
     * Object rather than a numeric type, so arithmetic needs an instanceof check and a cast or a
     * parse first.
     */
    private Object minPrice;
    private String uuid;
    /**
     * A String, so a check of its value must use equals on text; comparing it to an int literal
     * does not compile.
     */
    private String ispublic;
    /**
     * The getter for this boolean is isIslearn, following the JavaBeans is-prefix rule, so tools
     * that read bean properties see a property named islearn.
     */
    private boolean islearn;
    /**
     * Held as Object, not a List, so it must be checked and cast before it can be iterated or
     * counted.
     */
    private Object chapterList;
    private int collectCount;
    /**
     * Object-typed like belong and minPrice; its runtime type depends entirely on what was set.
     */
    private Object userCollect;
    /**
     * The only link from a course to the nested user data. Chained calls such as
     * getUserModel().getName() throw NullPointerException while this is still null.
     */
    private UserModelBean userModel;
    /**
     * Boxed Integer, unlike the other int fields, so it can be null. Assigning the result of
     * getUserScore to an int unboxes it and throws NullPointerException when no score was set.
     */
    private Integer userScore;
    /**
     * Stores whatever list reference is passed in; the bean makes no copy of it.
     */
    private List<String> nowCourseTime;

    /**
     * Returns null when no score was set, never a default 0.
     */
    public Integer getUserScore() {
        return userScore;
    }

    public void setUserScore(Integer userScore) {
        this.userScore = userScore;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public Object getBelong() {
        return belong;
    }

    public void setBelong(Object belong) {
        this.belong = belong;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getGkcs() {
        return gkcs;
    }

    public void setGkcs(int gkcs) {
        this.gkcs = gkcs;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this bean's list. Returns null if the setter was never called.
     */
    public List<String> getNowCourseTime() {
        return nowCourseTime;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getNowCourseTime.
     */
    public void setNowCourseTime(List<String> nowCourseTime) {
        this.nowCourseTime = nowCourseTime;
    }

    public int getNowCourseTimeId() {
        return nowCourseTimeId;
    }

    public void setNowCourseTimeId(int nowCourseTimeId) {
        this.nowCourseTimeId = nowCourseTimeId;
    }

    /**
     * Returns 0.0f when no score was set, which looks the same as a real score of zero.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getTeachinggoal() {
        return teachinggoal;
    }

    public void setTeachinggoal(String teachinggoal) {
        this.teachinggoal = teachinggoal;
    }

    public String getCourseoutline() {
        return courseoutline;
    }

    public void setCourseoutline(String courseoutline) {
        this.courseoutline = courseoutline;
    }

    public String getMuuid() {
        return muuid;
    }

    public void setMuuid(String muuid) {
        this.muuid = muuid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public Object getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Object minPrice) {
        this.minPrice = minPrice;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIspublic() {
        return ispublic;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    /**
     * Returns false when never set.
     */
    public boolean isIslearn() {
        return islearn;
    }

    public void setIslearn(boolean islearn) {
        this.islearn = islearn;
    }

    /**
     * The result is an Object and needs a type check before use as a collection.
     */
    public Object getChapterList() {
        return chapterList;
    }

    public void setChapterList(Object chapterList) {
        this.chapterList = chapterList;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public Object getUserCollect() {
        return userCollect;
    }

    public void setUserCollect(Object userCollect) {
        this.userCollect = userCollect;
    }

    /**
     * Returns the same UserModelBean instance on each call, so changes made through it persist in
     * this course bean.
     */
    public UserModelBean getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModelBean userModel) {
        this.userModel = userModel;
    }

    /**
     * Static nested class, so it holds no reference to an enclosing CourseDetailBean and can be
     * built on its own with new CourseDetailBean.UserModelBean(). Like its outer class it only
     * stores values: every getter returns its field and every setter replaces it.
     */
    public static class UserModelBean {
        /**
         * userid : 4
         * userCode :
         * password :
         * gender : 1
         * name : 超级管理员
         * createUser : 0
         * createdate :
         * level : 1
         * weChat :
         * vipType : 1
         * vipStartDate :
         * vipEndDate :
         * roleCode : 0
         * otherRole :
         * lastLoginTime :
         * isDelete : 0
         * dentificationCode :
         * roleInfo : RoleInfo
         * orgModel :
         * schoolCode : 0
         * facultyCode : 0
         * facultyStr :
         * gradeCode : 0
         * gradeStr :
         * classCode :
         * classStr :
         * groupCode :
         * groupStr :
         * orgInfo : OrgInfo
         * courseLevel : CourseLevel
         * idList :
         * deadline :
         * userPost :
         * userMsg :
         * loginMinutes : 0
         * loginTime : 0
         * courseIdList :
         * jurMap :
         * otherRoleName :
         * personJur : 0
         * resourceState : 0
         * otherRoleFlag : false
         * roleNameList : ["角色"]
         */

        private int userid;
        private String userOrg;
        private String username;
        /**
         * Object-typed, so reading it as text needs a check and a cast or a toString call.
         */
        private Object userCode;
        private Object password;
        /**
         * Text rather than a number, so checks on it must compare Strings with equals.
         */
        private String gender;
        private String name;
        private String phone;
        private String email;
        private int createUser;
        /**
         * Typed Object while updatedate on the next line is a String, so the two dates cannot be
         * compared directly.
         */
        private Object createdate;
        private String updatedate;
        /**
         * Primitive int that reads 0 when never set.
         */
        private int level;
        private String headportrait;
        private String headportraitPath;
        private String weChat;
        private String vipType;
        private Object vipStartDate;
        private Object vipEndDate;
        /**
         * Separate from RoleInfoBean.roleCode: setting one never changes the other, so they can
         * disagree.
         */
        private String roleCode;
        private String otherRole;
        /**
         * A String, while loginTime is a long and loginMinutes an int. The three are independent
         * fields and none is derived from another.
         */
        private String lastLoginTime;
        /**
         * An int, not a boolean, so it is tested numerically. Note that OrgInfoBean's similarly
         * named accessor isDelete returns a boolean instead.
         */
        private int isDelete;
        private String dentificationCode;
        /**
         * Null until setRoleInfo runs, so getRoleInfo().getRoleName() needs a null check first.
         */
        private RoleInfoBean roleInfo;
        private Object orgModel;
        /**
         * The school, faculty and grade code and text fields repeat ones in OrgInfoBean. Each
         * class keeps its own copy, and nothing keeps them in sync.
         */
        private String schoolCode;
        private String schoolStr;
        private String facultyCode;
        private String facultyStr;
        private String gradeCode;
        private String gradeStr;
        /**
         * The class and group fields are typed Object, unlike the String school, faculty and grade
         * fields, so they need a type check before use.
         */
        private Object classCode;
        private Object classStr;
        private Object groupCode;
        private Object groupStr;
        /**
         * Like roleInfo and courseLevel, this nested object is null until its setter runs.
         */
        private OrgInfoBean orgInfo;
        private CourseLevelBean courseLevel;
        private Object idList;
        private Object deadline;
        private String uuid;
        private Object userPost;
        private Object userMsg;
        private int loginMinutes;
        /**
         * Held as a long, so it can carry values beyond 2,147,483,647, the largest an int such as
         * loginMinutes can hold.
         */
        private long loginTime;
        private Object courseIdList;
        private Object jurMap;
        private String otherRoleName;
        private int personJur;
        private int resourceState;
        /**
         * Boolean with an is-prefixed getter, isOtherRoleFlag; reads false when never set.
         */
        private boolean otherRoleFlag;
        /**
         * Stores the list reference it is given, with no copy made.
         */
        private List<String> roleNameList;

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getUserOrg() {
            return userOrg;
        }

        public void setUserOrg(String userOrg) {
            this.userOrg = userOrg;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public Object getUserCode() {
            return userCode;
        }

        public void setUserCode(Object userCode) {
            this.userCode = userCode;
        }

        public Object getPassword() {
            return password;
        }

        public void setPassword(Object password) {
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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getCreateUser() {
            return createUser;
        }

        public void setCreateUser(int createUser) {
            this.createUser = createUser;
        }

        public Object getCreatedate() {
            return createdate;
        }

        public void setCreatedate(Object createdate) {
            this.createdate = createdate;
        }

        public String getUpdatedate() {
            return updatedate;
        }

        public void setUpdatedate(String updatedate) {
            this.updatedate = updatedate;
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

        public void setHeadportrait(String headportrait) {
            this.headportrait = headportrait;
        }

        public String getHeadportraitPath() {
            return headportraitPath;
        }

        public void setHeadportraitPath(String headportraitPath) {
            this.headportraitPath = headportraitPath;
        }

        public String getWeChat() {
            return weChat;
        }

        public void setWeChat(String weChat) {
            this.weChat = weChat;
        }

        public String getVipType() {
            return vipType;
        }

        public void setVipType(String vipType) {
            this.vipType = vipType;
        }

        public Object getVipStartDate() {
            return vipStartDate;
        }

        public void setVipStartDate(Object vipStartDate) {
            this.vipStartDate = vipStartDate;
        }

        public Object getVipEndDate() {
            return vipEndDate;
        }

        public void setVipEndDate(Object vipEndDate) {
            this.vipEndDate = vipEndDate;
        }

        public String getRoleCode() {
            return roleCode;
        }

        public void setRoleCode(String roleCode) {
            this.roleCode = roleCode;
        }

        public String getOtherRole() {
            return otherRole;
        }

        public void setOtherRole(String otherRole) {
            this.otherRole = otherRole;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public String getDentificationCode() {
            return dentificationCode;
        }

        public void setDentificationCode(String dentificationCode) {
            this.dentificationCode = dentificationCode;
        }

        public RoleInfoBean getRoleInfo() {
            return roleInfo;
        }

        public void setRoleInfo(RoleInfoBean roleInfo) {
            this.roleInfo = roleInfo;
        }

        public Object getOrgModel() {
            return orgModel;
        }

        public void setOrgModel(Object orgModel) {
            this.orgModel = orgModel;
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

        public String getGradeStr() {
            return gradeStr;
        }

        public void setGradeStr(String gradeStr) {
            this.gradeStr = gradeStr;
        }

        public Object getClassCode() {
            return classCode;
        }

        public void setClassCode(Object classCode) {
            this.classCode = classCode;
        }

        public Object getClassStr() {
            return classStr;
        }

        public void setClassStr(Object classStr) {
            this.classStr = classStr;
        }

        public Object getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(Object groupCode) {
            this.groupCode = groupCode;
        }

        public Object getGroupStr() {
            return groupStr;
        }

        public void setGroupStr(Object groupStr) {
            this.groupStr = groupStr;
        }

        public OrgInfoBean getOrgInfo() {
            return orgInfo;
        }

        public void setOrgInfo(OrgInfoBean orgInfo) {
            this.orgInfo = orgInfo;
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

        public Object getDeadline() {
            return deadline;
        }

        public void setDeadline(Object deadline) {
            this.deadline = deadline;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public Object getUserPost() {
            return userPost;
        }

        public void setUserPost(Object userPost) {
            this.userPost = userPost;
        }

        public Object getUserMsg() {
            return userMsg;
        }

        public void setUserMsg(Object userMsg) {
            this.userMsg = userMsg;
        }

        public int getLoginMinutes() {
            return loginMinutes;
        }

        public void setLoginMinutes(int loginMinutes) {
            this.loginMinutes = loginMinutes;
        }

        public long getLoginTime() {
            return loginTime;
        }

        public void setLoginTime(long loginTime) {
            this.loginTime = loginTime;
        }

        public Object getCourseIdList() {
            return courseIdList;
        }

        public void setCourseIdList(Object courseIdList) {
            this.courseIdList = courseIdList;
        }

        public Object getJurMap() {
            return jurMap;
        }

        public void setJurMap(Object jurMap) {
            this.jurMap = jurMap;
        }

        public String getOtherRoleName() {
            return otherRoleName;
        }

        public void setOtherRoleName(String otherRoleName) {
            this.otherRoleName = otherRoleName;
        }

        public int getPersonJur() {
            return personJur;
        }

        public void setPersonJur(int personJur) {
            this.personJur = personJur;
        }

        public int getResourceState() {
            return resourceState;
        }

        public void setResourceState(int resourceState) {
            this.resourceState = resourceState;
        }

        public boolean isOtherRoleFlag() {
            return otherRoleFlag;
        }

        public void setOtherRoleFlag(boolean otherRoleFlag) {
            this.otherRoleFlag = otherRoleFlag;
        }

        /**
         * Returns the live list, not a copy; changes through the result change this bean. Returns
         * null when never set.
         */
        public List<String> getRoleNameList() {
            return roleNameList;
        }

        public void setRoleNameList(List<String> roleNameList) {
            this.roleNameList = roleNameList;
        }

        /**
         * Static nested class inside UserModelBean, built as new
         * CourseDetailBean.UserModelBean.RoleInfoBean(). It only stores values, with no logic in
         * its accessors.
         */
        public static class RoleInfoBean {
            /**
             * id : 0
             * roleCode : 0
             * roleName : 超级管理员
             * roleType : 1
             * orderNum : 1
             * isSys : 0
             * createUser :
             * hoverFlag : false
             * delFlag : false
             * onlyAdmin : 0
             * sysOther : 0
             * jurList : []
             */

            private int id;
            /**
             * A String code, while id above is an int, so the two are compared in different ways.
             */
            private String roleCode;
            private String roleName;
            private int roleType;
            private int orderNum;
            /**
             * An int flag rather than a boolean, so it is tested against numbers.
             */
            private int isSys;
            private Object createUser;
            /**
             * Both boolean flags default to false when never set.
             */
            private boolean hoverFlag;
            private boolean delFlag;
            private int onlyAdmin;
            private int sysOther;
            /**
             * The wildcard type lets setJurList accept a List of any element type. Through this
             * field, elements can only be read as Object, and nothing but null can be added.
             */
            private List<?> jurList;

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
             * Returns the stored list itself, so the caller sees and shares the same list.
             */
            public List<?> getJurList() {
                return jurList;
            }

            public void setJurList(List<?> jurList) {
                this.jurList = jurList;
            }
        }

        /**
         * Static nested organization record, built as new
         * CourseDetailBean.UserModelBean.OrgInfoBean(). It holds independent copies of the school,
         * faculty, grade, class and group fields that UserModelBean also has.
         */
        public static class OrgInfoBean {
            /**
             * orgCode : 0
             * orgName : dfsdf
             * parentCode : 0
             * parentName :
             * orgType : 0
             * orgChildren :
             * createUser :
             * updateUser :
             * courseIdList :
             * badge :
             * orgMsg :
             * resourceState : 0
             * schoolCode : 0
             * schoolStr : dfsdf
             * facultyCode : 0
             * facultyStr :
             * gradeCode : 0
             * gradeStr :
             * classCode :
             * classStr :
             * groupCode :
             * groupStr :
             * sysJur : 0
             * delete : false
             */

            private String orgCode;
            private String orgName;
            /**
             * A String, while parentName below is an Object, so the code and the name need
             * different handling.
             */
            private String parentCode;
            private Object parentName;
            /**
             * Primitive int that reads 0 when never set.
             */
            private int orgType;
            /**
             * Object-typed despite being read as a collection-like value elsewhere in the record,
             * so it needs a type check before iteration.
             */
            private Object orgChildren;
            private Object createUser;
            private Object updateUser;
            private Object courseIdList;
            private Object badge;
            private Object orgMsg;
            private int resourceState;
            private String schoolCode;
            private String schoolStr;
            private String facultyCode;
            private String facultyStr;
            private String gradeCode;
            private String gradeStr;
            private Object classCode;
            private Object classStr;
            private Object groupCode;
            private Object groupStr;
            /**
             * Primitive int that defaults to 0.
             */
            private int sysJur;
            /**
             * A boolean here, reached through isDelete and setDelete, unlike UserModelBean's
             * isDelete, which is an int read by getIsDelete.
             */
            private boolean delete;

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

            public Object getParentName() {
                return parentName;
            }

            public void setParentName(Object parentName) {
                this.parentName = parentName;
            }

            public int getOrgType() {
                return orgType;
            }

            public void setOrgType(int orgType) {
                this.orgType = orgType;
            }

            public Object getOrgChildren() {
                return orgChildren;
            }

            public void setOrgChildren(Object orgChildren) {
                this.orgChildren = orgChildren;
            }

            public Object getCreateUser() {
                return createUser;
            }

            public void setCreateUser(Object createUser) {
                this.createUser = createUser;
            }

            public Object getUpdateUser() {
                return updateUser;
            }

            public void setUpdateUser(Object updateUser) {
                this.updateUser = updateUser;
            }

            public Object getCourseIdList() {
                return courseIdList;
            }

            public void setCourseIdList(Object courseIdList) {
                this.courseIdList = courseIdList;
            }

            public Object getBadge() {
                return badge;
            }

            public void setBadge(Object badge) {
                this.badge = badge;
            }

            public Object getOrgMsg() {
                return orgMsg;
            }

            public void setOrgMsg(Object orgMsg) {
                this.orgMsg = orgMsg;
            }

            public int getResourceState() {
                return resourceState;
            }

            public void setResourceState(int resourceState) {
                this.resourceState = resourceState;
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

            public String getGradeStr() {
                return gradeStr;
            }

            public void setGradeStr(String gradeStr) {
                this.gradeStr = gradeStr;
            }

            public Object getClassCode() {
                return classCode;
            }

            public void setClassCode(Object classCode) {
                this.classCode = classCode;
            }

            public Object getClassStr() {
                return classStr;
            }

            public void setClassStr(Object classStr) {
                this.classStr = classStr;
            }

            public Object getGroupCode() {
                return groupCode;
            }

            public void setGroupCode(Object groupCode) {
                this.groupCode = groupCode;
            }

            public Object getGroupStr() {
                return groupStr;
            }

            public void setGroupStr(Object groupStr) {
                this.groupStr = groupStr;
            }

            public int getSysJur() {
                return sysJur;
            }

            public void setSysJur(int sysJur) {
                this.sysJur = sysJur;
            }

            /**
             * Returns false when never set.
             */
            public boolean isDelete() {
                return delete;
            }

            public void setDelete(boolean delete) {
                this.delete = delete;
            }
        }

        /**
         * Static nested pair of an int id and a String name, built as new
         * CourseDetailBean.UserModelBean.CourseLevelBean().
         */
        public static class CourseLevelBean {
            /**
             * id : 1
             * levelName : 哈哈哈哈哈
             */

            private int id;
            /**
             * Null until setLevelName runs, while the id defaults to 0.
             */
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
}
