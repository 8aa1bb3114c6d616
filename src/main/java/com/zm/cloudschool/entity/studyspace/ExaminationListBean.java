/*
 * Wraps one page of an exam list: a page total plus ExamBean entries, each with names, a start
 * date, two state strings, three int flags and a score string. Both classes only store and return
 * values; getList returns null until setList is called, unlike the lazy list getters elsewhere in
 * this package.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.List;

public class ExaminationListBean {
    /**
     * pageTotal is independent of the list size; nothing here checks that they agree.
     */
    private int pageTotal;
    private List<ExamBean> list;

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public List<ExamBean> getList() {
        return list;
    }

    public void setList(List<ExamBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so it can be created without an ExaminationListBean instance.
     */
    public static class ExamBean {
        private String id;
        private String name;
        private String cmname;
        private String startDate;
        private String username;
        private String state;//即将开始/考试中/已结束/已批改
        /**
         * state and examState are two separate strings; neither is computed from comp or corr.
         */
        private String examState;
        /**
         * Unset int flags read 0; for showAnalyse that default coincides with the value its note
         * marks as viewable.
         */
        private int comp;//1已交卷
        private int corr;//1已批改
        private int showAnalyse;//0可查看成绩
        /**
         * score is text, not a number, so any arithmetic on it needs parsing first.
         */
        private String score;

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

        public String getCmname() {
            return cmname;
        }

        public void setCmname(String cmname) {
            this.cmname = cmname;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getExamState() {
            return examState;
        }

        public void setExamState(String examState) {
            this.examState = examState;
        }

        public int getComp() {
            return comp;
        }

        public void setComp(int comp) {
            this.comp = comp;
        }

        public int getCorr() {
            return corr;
        }

        public void setCorr(int corr) {
            this.corr = corr;
        }

        public int getShowAnalyse() {
            return showAnalyse;
        }

        public void setShowAnalyse(int showAnalyse) {
            this.showAnalyse = showAnalyse;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
