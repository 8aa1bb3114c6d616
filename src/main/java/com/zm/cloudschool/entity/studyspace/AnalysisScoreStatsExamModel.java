/*
 * Holds one exam row for score statistics and turns raw marking flags into display labels.
 * getS1StateStr derives a label from the string flags corr and comp, and getK1StateStr derives one
 * from the Boolean corre; the remaining fields are plain strings with getters and setters.
 */
package com.zm.cloudschool.entity.studyspace;

import com.zm.cloudschool.utils.Utils;

public class AnalysisScoreStatsExamModel {
    private String title;
    private String chapterName;
    private String endTime;
    private Boolean corre;
    /**
     * zm_submitTime and zm_stateStr are only stored and returned; neither state getter writes
     * zm_stateStr.
     */
    private String zm_submitTime;//提交时间
    private String comp;//是否缺考
    private String corr; //是否已批改
    private String zm_stateStr;
    private String name;
    private String submitTime;
    private String score;


    /**
     * The corr check comes first, so corr "y" gives "已批改" even when comp is "y". Otherwise, comp
     * empty or "n" leads to "待阅卷" when corr is also empty or "n", and any other comp value gives
     * "缺考". For example, corr null with comp "n" gives "待阅卷", while corr "x" with comp "n" matches
     * no label and returns the empty string.
     */
    public String getS1StateStr() {
        String stateStr = "";
        if (Utils.isNotEmptyString(corr) && corr.equals("y")) {
            //已批改
            stateStr = "已批改";
        } else if (Utils.isEmptyString(comp)
                || (Utils.isNotEmptyString(comp) && comp.equals("n"))) {
            //是否为缺考  （y:是 已缺考    ||  n:否 非缺考）
            if (Utils.isEmptyString(corr)
                    || (Utils.isNotEmptyString(corr) && corr.equals("n"))) {
                //是否已批改 (y:是 已批改 || n:否 待阅卷)
                stateStr = "待阅卷";
            }
        } else {
            stateStr = "缺考";
        }
        return stateStr;
    }

    /**
     * 根据 corre 计算批改状态
     */
    public String getK1StateStr() {
        String state = "";
        // corre is a Boolean that is unboxed here, so it must be set before calling; a null value
        // throws NullPointerException instead of yielding "待批改".
        if (corre) {
            state = "已批改";
        } else {
            state = "待批改";
        }
        return state;
    }

    public String getZm_submitTime() {
        return zm_submitTime;
    }

    public void setZm_submitTime(String zm_submitTime) {
        this.zm_submitTime = zm_submitTime;
    }

    public String getZm_stateStr() {
        return zm_stateStr;
    }

    public void setZm_stateStr(String zm_stateStr) {
        this.zm_stateStr = zm_stateStr;
    }

    public String getComp() {
        return comp;
    }

    public void setComp(String comp) {
        this.comp = comp;
    }

    public String getCorr() {
        return corr;
    }

    public void setCorr(String corr) {
        this.corr = corr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Boolean getCorre() {
        return corre;
    }

    public void setCorre(Boolean corre) {
        this.corre = corre;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
