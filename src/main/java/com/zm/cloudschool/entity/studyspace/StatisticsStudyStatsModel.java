/*
 * Carries study statistics for one course: course identity, the number of users, and pairs of
 * integer counts, each a total beside a watched or finished figure (for example pptCount and
 * watchPptCount), plus report, slide-watch and expand-study counts. It also carries string
 * counterparts named zm_ for six of the count groups and a zm_stulist label. Nothing here computes
 * or checks any value: every field is set and read through plain accessors, and the string fields
 * are never derived from the integers inside this class.
 */
package com.zm.cloudschool.entity.studyspace;

public class StatisticsStudyStatsModel {

    /**
     * Course identity; courseId is held as a String.
     */
    private String courseUuid;
    private String courseId;
    private String courseName;
    private String courseParentName;
    /**
     * Integer counts default to 0 when not set, so a missing figure reads as zero rather than as
     * absent.
     */
    private int userCount;
    /**
     * Each total sits beside its watched or finished partner; no rule here keeps the partner at or
     * below its total.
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
     * These three counts stand alone, with no watched or finished partner.
     */
    private int reportCount;
    private int slidesWatchCount;
    private int expandStudyCount;

    /**
     * String forms for the sp, ppt, kp, bj, yx and zy groups; they stay null until a caller sets
     * them, even when the matching integers are set.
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
     * Starts as the fixed label "学生列表" and keeps it unless setZm_stulist replaces it.
     */
    private String zm_stulist = "学生列表";

    public String getZm_stulist() {
        return zm_stulist;
    }

    public void setZm_stulist(String zm_stulist) {
        this.zm_stulist = zm_stulist;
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

    /**
     * The setters below store values as given, including negatives, with no range or consistency
     * check.
     */
    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getSpCount() {
        return spCount;
    }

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
}
