/*
 * Holds one record of user identifiers, school and faculty text, five integer counts and a long
 * total as a mutable object with no logic. Every value goes in and out through a matching setter
 * and getter exactly as passed. Ints start at 0, the long at 0L and strings at null.
 */
package com.zm.cloudschool.entity.studyspace;

public class StatisticsTeacWorkloadModel {

    private String userid;
    private String uuid;
    private String userCode;
    private String name;
    private String schoolStr;
    private String facultyStr;
    /**
     * The integer counts are independent of one another and unvalidated, so negative values are
     * kept as given.
     */
    private int suCaiShu;
    private int questionCount;
    private int examCount;
    private int baoGaoShu;
    private int huDongShu;
    private int dengLuShu;
    /**
     * Long allows totals past the int limit of 2,147,483,647; the class states no unit.
     */
    private long dengLuShiChang;

    /**
     * Stored separately from dengLuShiChang; setting one leaves the other unchanged, so both must
     * be set when both are read.
     */
    private String zm_dengLuShiChang;

    public String getZm_dengLuShiChang() {
        return zm_dengLuShiChang;
    }

    public void setZm_dengLuShiChang(String zm_dengLuShiChang) {
        this.zm_dengLuShiChang = zm_dengLuShiChang;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getSuCaiShu() {
        return suCaiShu;
    }

    public void setSuCaiShu(int suCaiShu) {
        this.suCaiShu = suCaiShu;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getExamCount() {
        return examCount;
    }

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    public int getBaoGaoShu() {
        return baoGaoShu;
    }

    public void setBaoGaoShu(int baoGaoShu) {
        this.baoGaoShu = baoGaoShu;
    }

    public int getHuDongShu() {
        return huDongShu;
    }

    public void setHuDongShu(int huDongShu) {
        this.huDongShu = huDongShu;
    }

    public int getDengLuShu() {
        return dengLuShu;
    }

    public void setDengLuShu(int dengLuShu) {
        this.dengLuShu = dengLuShu;
    }

    /**
     * Casting the result to int wraps any value above 2,147,483,647 to a negative number.
     */
    public long getDengLuShiChang() {
        return dengLuShiChang;
    }

    public void setDengLuShiChang(long dengLuShiChang) {
        this.dengLuShiChang = dengLuShiChang;
    }
}
