/*
 * Holds the settings for creating a course exam as one serializable bean of strings, numbers and
 * flags, plus two lists. The nested ExamCreatePaperOrderModel pairs an order type with a map from
 * string keys to integers, and a list of these makes up paperOrderList. Both list getters create
 * an empty ArrayList when their field is null, so a caller can add items without setting a list
 * first. The other getters return fields exactly as set, so unset strings are null and unset
 * primitives are 0 or false.
 */
package com.zm.cloudschool.entity.studyspace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExamCreateModel implements Serializable {
    private String id; //课程考试设置id
    private String userId; //用户id
    private String autoSubmit; //自动交卷
    private String parentId; //父考试设置id
    private String courseId; //课程id
    private String name; //名称(string)
    private String instructions; //说明(string)
    private String examType; //考试类别
    private String paperType; //试卷类型
    private String euuid; //引用管理中其他数据的 UUID
    /**
     * Raw HashMap entries, so this class fixes neither their keys nor their value types; whatever
     * a caller puts in is carried as is.
     */
    private List<HashMap> examMiddleList;
    private String startDate; //开始时间
    private String endDate; //结束时间
    private int timeLenght; //时长(int)
    /**
     * The field comments pair this flag with issueTime, but nothing here keeps the two consistent,
     * so both can be set at once.
     */
    private boolean immediately; //立即发布
    private String issueTime; //定时发布(string):
    private double passScore; //及格分数(double)
    private String isView; //是否允许查看试卷
    private int markingTime; //阅卷时间(int):
    private String pageSwitching; //是否允许题目切换
    private int swappableSize; //可切换次数(int)
    private int outorder; //显示出来的排列(int):
    private List<ExamCreatePaperOrderModel> paperOrderList;

    /**
     * Serializable, so it can travel inside the outer Serializable model; its map is a HashMap,
     * which is serializable when its entries are.
     */
    public static class ExamCreatePaperOrderModel implements Serializable {
        private String orderType;
        /**
         * Has no default, so getOrderJson returns null until a map is set, and any Integer value
         * in it may be null.
         */
        private HashMap<String, Integer> orderJson;

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public HashMap<String, Integer> getOrderJson() {
            return orderJson;
        }

        public void setOrderJson(HashMap<String, Integer> orderJson) {
            this.orderJson = orderJson;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAutoSubmit() {
        return autoSubmit;
    }

    public void setAutoSubmit(String autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getPaperType() {
        return paperType;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public String getEuuid() {
        return euuid;
    }

    public void setEuuid(String euuid) {
        this.euuid = euuid;
    }

    /**
     * Never returns null: a null field, even after setExamMiddleList(null), is replaced by a new
     * empty list. It returns the stored list itself, so adding to the result changes this model.
     */
    public List<HashMap> getExamMiddleList() {
        if (examMiddleList == null) {
            examMiddleList = new ArrayList<>();
        }
        return examMiddleList;
    }

    public void setExamMiddleList(List<HashMap> examMiddleList) {
        this.examMiddleList = examMiddleList;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getTimeLenght() {
        return timeLenght;
    }

    public void setTimeLenght(int timeLenght) {
        this.timeLenght = timeLenght;
    }

    public boolean isImmediately() {
        return immediately;
    }

    public void setImmediately(boolean immediately) {
        this.immediately = immediately;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public double getPassScore() {
        return passScore;
    }

    public void setPassScore(double passScore) {
        this.passScore = passScore;
    }

    public String getIsView() {
        return isView;
    }

    public void setIsView(String isView) {
        this.isView = isView;
    }

    public int getMarkingTime() {
        return markingTime;
    }

    public void setMarkingTime(int markingTime) {
        this.markingTime = markingTime;
    }

    public String getPageSwitching() {
        return pageSwitching;
    }

    public void setPageSwitching(String pageSwitching) {
        this.pageSwitching = pageSwitching;
    }

    public int getSwappableSize() {
        return swappableSize;
    }

    public void setSwappableSize(int swappableSize) {
        this.swappableSize = swappableSize;
    }

    public int getOutorder() {
        return outorder;
    }

    public void setOutorder(int outorder) {
        this.outorder = outorder;
    }

    /**
     * Works the same way as getExamMiddleList: a null field becomes a stored empty list, and the
     * caller edits that live list.
     */
    public List<ExamCreatePaperOrderModel> getPaperOrderList() {
        if (paperOrderList == null) {
            paperOrderList = new ArrayList<>();
        }
        return paperOrderList;
    }

    /**
     * Passing null does not leave the getter returning null; the next getPaperOrderList call swaps
     * in a fresh empty list.
     */
    public void setPaperOrderList(List<ExamCreatePaperOrderModel> paperOrderList) {
        this.paperOrderList = paperOrderList;
    }
}
