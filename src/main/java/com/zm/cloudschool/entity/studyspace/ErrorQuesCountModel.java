/*
 * Gathers counts of wrong questions as one overall total plus two breakdowns, one by question type
 * and one by chapter. The breakdowns are separate lists with no checks, so nothing here ensures
 * that either list's counts add up to questionCount.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.List;

public class ErrorQuesCountModel {
    private int questionCount;
    /**
     * Both lists stay null until set rather than empty.
     */
    private List<ErrorQuesTypeModel> typeList;
    private List<ErrorQuesChapterModel> chapterList;

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public List<ErrorQuesTypeModel> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<ErrorQuesTypeModel> typeList) {
        this.typeList = typeList;
    }

    public List<ErrorQuesChapterModel> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ErrorQuesChapterModel> chapterList) {
        this.chapterList = chapterList;
    }

    /**
     * One type label, kept as free text, paired with its count.
     */
    public static class ErrorQuesTypeModel {
        private String type;
        private int count;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * One chapter, named and identified by uuid, with its own questionCount kept apart from the
     * outer total.
     */
    public static class ErrorQuesChapterModel {
        private String chapterName;
        private String chapterUuid;
        private int questionCount;

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public String getChapterUuid() {
            return chapterUuid;
        }

        public void setChapterUuid(String chapterUuid) {
            this.chapterUuid = chapterUuid;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }
    }
}
