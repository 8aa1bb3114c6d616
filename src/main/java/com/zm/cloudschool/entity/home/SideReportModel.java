/*
 * Carries one report record as mutable properties: report text fields, specimen details,
 * submission and review values, and student, teacher and group references. Every setter stores its
 * argument unchecked and every getter returns the stored field, so no method depends on another.
 * Unlike SideDetailBean it does not implement Serializable, so passing it to ObjectOutputStream
 * throws NotSerializableException.
 */
package com.zm.cloudschool.entity.home;

import java.util.List;

public class SideReportModel {

    private String id;
    private String reportTitle;
    private String orgMsg;
    private String studentName;
    private String studentNum;
    private String sectionId;
    private String reportSite;
    /**
     * reportTime is a String, whereas createTime, submitTime and approvalDate are typed Object, so
     * only this one can be used as text without a type check.
     */
    private String reportTime;
    private String reportContent;
    /**
     * reportImg is an untyped Object kept alongside the List<String> reportImgArr; the two are set
     * separately, and neither is derived from the other.
     */
    private Object reportImg;
    private String diagnosisGist;
    private String diagnose;
    private String specimenName;
    private String drawn;
    private String dye;
    private String imgScale;
    private Object approvalDate;
    private Object createTime;
    private Object submitTime;
    /**
     * teacherName, score, evaluate and teacherUuid are typed Object; a caller must check the
     * runtime type before casting, or a mismatched value throws ClassCastException.
     */
    private Object teacherName;
    private Object score;
    private Object evaluate;
    /**
     * Plain int status; a value never set reads 0, which this class does not tell apart from a 0
     * set on purpose.
     */
    private int submitState;
    private String studentUuid;
    private Object teacherUuid;
    /**
     * gradeStr, classStr and groupStr are typed Object; calling toString directly on a null one
     * throws NullPointerException.
     */
    private Object gradeStr;
    private Object classStr;
    private Object groupStr;
    /**
     * An int marker that reads 0 when never set; nothing in this class filters records by it.
     */
    private int isdelete;
    /**
     * Stored apart from evaluate: setting one does not update the other, so callers must keep them
     * in step.
     */
    private boolean evaluateFlag;
    private List<String> reportImgArr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public String getOrgMsg() {
        return orgMsg;
    }

    public void setOrgMsg(String orgMsg) {
        this.orgMsg = orgMsg;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getReportSite() {
        return reportSite;
    }

    public void setReportSite(String reportSite) {
        this.reportSite = reportSite;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public Object getReportImg() {
        return reportImg;
    }

    public void setReportImg(Object reportImg) {
        this.reportImg = reportImg;
    }

    public String getDiagnosisGist() {
        return diagnosisGist;
    }

    public void setDiagnosisGist(String diagnosisGist) {
        this.diagnosisGist = diagnosisGist;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getSpecimenName() {
        return specimenName;
    }

    public void setSpecimenName(String specimenName) {
        this.specimenName = specimenName;
    }

    public String getDrawn() {
        return drawn;
    }

    public void setDrawn(String drawn) {
        this.drawn = drawn;
    }

    public String getDye() {
        return dye;
    }

    public void setDye(String dye) {
        this.dye = dye;
    }

    public String getImgScale() {
        return imgScale;
    }

    public void setImgScale(String imgScale) {
        this.imgScale = imgScale;
    }

    public Object getApprovalDate() {
        return approvalDate;
    }

    public void setApprovalDate(Object approvalDate) {
        this.approvalDate = approvalDate;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public Object getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(Object submitTime) {
        this.submitTime = submitTime;
    }

    public Object getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(Object teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Returns the Object as stored; a numeric score still needs a type check and cast, for example
     * instanceof Number and then doubleValue.
     */
    public Object getScore() {
        return score;
    }

    public void setScore(Object score) {
        this.score = score;
    }

    public Object getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(Object evaluate) {
        this.evaluate = evaluate;
    }

    /**
     * Returns the raw int; no mapping to a named status exists in this class.
     */
    public int getSubmitState() {
        return submitState;
    }

    public void setSubmitState(int submitState) {
        this.submitState = submitState;
    }

    public String getStudentUuid() {
        return studentUuid;
    }

    public void setStudentUuid(String studentUuid) {
        this.studentUuid = studentUuid;
    }

    public Object getTeacherUuid() {
        return teacherUuid;
    }

    public void setTeacherUuid(Object teacherUuid) {
        this.teacherUuid = teacherUuid;
    }

    public Object getGradeStr() {
        return gradeStr;
    }

    public void setGradeStr(Object gradeStr) {
        this.gradeStr = gradeStr;
    }

    public Object getClassStr() {
        return classStr;
    }

    public void setClassStr(Object classStr) {
        this.classStr = classStr;
    }

    public Object getGroupStr() {
        return groupStr;
    }

    public void setGroupStr(Object groupStr) {
        this.groupStr = groupStr;
    }

    public int getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public boolean isEvaluateFlag() {
        return evaluateFlag;
    }

    public void setEvaluateFlag(boolean evaluateFlag) {
        this.evaluateFlag = evaluateFlag;
    }

    /**
     * Returns the stored list itself, so edits to its contents change this record; null if never
     * set.
     */
    public List<String> getReportImgArr() {
        return reportImgArr;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show here.
     */
    public void setReportImgArr(List<String> reportImgArr) {
        this.reportImgArr = reportImgArr;
    }
}
