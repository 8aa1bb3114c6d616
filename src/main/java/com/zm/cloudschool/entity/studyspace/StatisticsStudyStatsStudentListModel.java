/*
 * Holds one record of identifiers, course names, integer counts, a long total and text fields as a
 * mutable object with no logic of its own. Each field is read and written only through its
 * matching getter and setter. Nothing validates or derives values, so negative counts or null
 * strings are stored as given. Ints start at 0, the long at 0L and strings at null until a caller
 * sets them, and no call order is required.
 */
package com.zm.cloudschool.entity.studyspace;

public class StatisticsStudyStatsStudentListModel {

    /**
     * The five identifier strings are independent; nothing here checks that they are present,
     * distinct or consistent with each other.
     */
    private String name;
    private String userCode;
    private String userid;
    private String uuid;
    private String courseUuid;

    /**
     * courseId, courseName and courseParentName are stored exactly as passed, with no link to
     * courseUuid.
     */
    private String courseId;
    private String courseName;
    private String courseParentName;
    /**
     * Counts come in pairs such as spCount with watchSpCount or zyCount with finishZyCount, but
     * each is set on its own, so the second may exceed the first. Any ratio a caller builds must
     * guard a zero first value: with spCount 0 and watchSpCount 0, integer division throws
     * ArithmeticException and float division gives NaN.
     */
    private int spCount;
    private int watchSpCount;
    private int pptCount;
    private int watchPptCount;
    private int kpCount;
    private int watchKpCount;
    private int bjCount;
    private int watchBjCount;
    private int yxCount;
    private int finishYxCount;
    private int zyCount;
    private int finishZyCount;
    /**
     * These three counts have no partner field in the class.
     */
    private int reportCount;
    private int slidesWatchCount;
    private int expandStudyCount;
    private int dengLuCiShu;
    /**
     * Declared long rather than int, so it can hold totals above 2,147,483,647; the class states
     * no unit.
     */
    private long dengLuShiChang;

    /**
     * Each zm_ string shares its suffix with a numeric field, yet no code derives one from the
     * other: after setSpCount(5), getZm_spCount still returns null until setZm_spCount is called.
     */
    private String zm_spCount;
    private String zm_pptCount;
    private String zm_kpCount;
    private String zm_bjCount;
    private String zm_yxCount;
    private String zm_zyCount;

    public String getZm_spCount() {
        return zm_spCount;
    }

    public void setZm_spCount(String zm_spCount) {
        this.zm_spCount = zm_spCount;
    }

    public String getZm_pptCount() {
        return zm_pptCount;
    }

    public void setZm_pptCount(String zm_pptCount) {
        this.zm_pptCount = zm_pptCount;
    }

    public String getZm_kpCount() {
        return zm_kpCount;
    }

    public void setZm_kpCount(String zm_kpCount) {
        this.zm_kpCount = zm_kpCount;
    }

    public String getZm_bjCount() {
        return zm_bjCount;
    }

    public void setZm_bjCount(String zm_bjCount) {
        this.zm_bjCount = zm_bjCount;
    }

    public String getZm_yxCount() {
        return zm_yxCount;
    }

    public void setZm_yxCount(String zm_yxCount) {
        this.zm_yxCount = zm_yxCount;
    }

    public String getZm_zyCount() {
        return zm_zyCount;
    }

    public void setZm_zyCount(String zm_zyCount) {
        this.zm_zyCount = zm_zyCount;
    }

    /**
     * Declared after the accessors above, which does not change behavior; like the other zm_
     * fields it is independent of dengLuShiChang.
     */
    private String zm_dengLuShiChang;

    public String getZm_dengLuShiChang() {
        return zm_dengLuShiChang;
    }

    public void setZm_dengLuShiChang(String zm_dengLuShiChang) {
        this.zm_dengLuShiChang = zm_dengLuShiChang;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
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

    public String getCourseUuid() {
        return courseUuid;
    }

    public void setCourseUuid(String courseUuid) {
        this.courseUuid = courseUuid;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseParentName() {
        return courseParentName;
    }

    public void setCourseParentName(String courseParentName) {
        this.courseParentName = courseParentName;
    }

    public int getSpCount() {
        return spCount;
    }

    /**
     * Stores any int, including negatives, with no clamping to a range.
     */
    public void setSpCount(int spCount) {
        this.spCount = spCount;
    }

    public int getWatchSpCount() {
        return watchSpCount;
    }

    public void setWatchSpCount(int watchSpCount) {
        this.watchSpCount = watchSpCount;
    }

    public int getPptCount() {
        return pptCount;
    }

    public void setPptCount(int pptCount) {
        this.pptCount = pptCount;
    }

    public int getWatchPptCount() {
        return watchPptCount;
    }

    public void setWatchPptCount(int watchPptCount) {
        this.watchPptCount = watchPptCount;
    }

    public int getKpCount() {
        return kpCount;
    }

    public void setKpCount(int kpCount) {
        this.kpCount = kpCount;
    }

    public int getWatchKpCount() {
        return watchKpCount;
    }

    public void setWatchKpCount(int watchKpCount) {
        this.watchKpCount = watchKpCount;
    }

    public int getBjCount() {
        return bjCount;
    }

    public void setBjCount(int bjCount) {
        this.bjCount = bjCount;
    }

    public int getWatchBjCount() {
        return watchBjCount;
    }

    public void setWatchBjCount(int watchBjCount) {
        this.watchBjCount = watchBjCount;
    }

    public int getYxCount() {
        return yxCount;
    }

    public void setYxCount(int yxCount) {
        this.yxCount = yxCount;
    }

    public int getFinishYxCount() {
        return finishYxCount;
    }

    public void setFinishYxCount(int finishYxCount) {
        this.finishYxCount = finishYxCount;
    }

    public int getZyCount() {
        return zyCount;
    }

    public void setZyCount(int zyCount) {
        this.zyCount = zyCount;
    }

    public int getFinishZyCount() {
        return finishZyCount;
    }

    public void setFinishZyCount(int finishZyCount) {
        this.finishZyCount = finishZyCount;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public int getSlidesWatchCount() {
        return slidesWatchCount;
    }

    public void setSlidesWatchCount(int slidesWatchCount) {
        this.slidesWatchCount = slidesWatchCount;
    }

    public int getExpandStudyCount() {
        return expandStudyCount;
    }

    public void setExpandStudyCount(int expandStudyCount) {
        this.expandStudyCount = expandStudyCount;
    }

    public int getDengLuCiShu() {
        return dengLuCiShu;
    }

    public void setDengLuCiShu(int dengLuCiShu) {
        this.dengLuCiShu = dengLuCiShu;
    }

    /**
     * Returns the full long; assigning it to an int narrows it, so a value of 3,000,000,000 would
     * wrap to -1,294,967,296.
     */
    public long getDengLuShiChang() {
        return dengLuShiChang;
    }

    public void setDengLuShiChang(long dengLuShiChang) {
        this.dengLuShiChang = dengLuShiChang;
    }
}
