/*
 * Models a chapter practice-count response: a data object that holds a total question count and a
 * list of chapters, each with a name, its own question count, a uuid and a user name. These are
 * plain holder classes with no logic. Absent values stay null for objects and 0 for ints.
 */
package com.zm.cloudschool.entity.cloudclassroom;

import java.util.List;

public class BeanChapterPracticeCount {
    /**
     * Null until set, so callers must check it before reading the totals.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Stored separately from the chapters and not computed from their questNumber values.
         */
        private int questionSumNumber;
        /**
         * Null when never set; check before iterating.
         */
        private List<ChapterPracticeCountModel> chapters;

        public int getQuestionSumNumber() {
            return questionSumNumber;
        }

        public void setQuestionSumNumber(int questionSumNumber) {
            this.questionSumNumber = questionSumNumber;
        }

        public List<ChapterPracticeCountModel> getChapters() {
            return chapters;
        }

        public void setChapters(List<ChapterPracticeCountModel> chapters) {
            this.chapters = chapters;
        }

        /**
         * One chapter entry; questNumber is that chapter's own count.
         */
        public static class ChapterPracticeCountModel {
            private String name;
            private int questNumber;
            private String uuid;
            private String userName;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getQuestNumber() {
                return questNumber;
            }

            public void setQuestNumber(int questNumber) {
                this.questNumber = questNumber;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
