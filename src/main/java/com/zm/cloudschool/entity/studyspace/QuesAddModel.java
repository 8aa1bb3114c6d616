/*
 * Describes a question to add as nested data: question-level strings, a list of sub-questions that
 * each hold their own option list, and a list of slide ids. Every list getter creates an empty
 * ArrayList the first time it finds null, so a caller can build the whole tree by getting and
 * adding, e.g. getQuestionTitleList().add(sub) then sub.getQuestionOptionsList().add(option).
 * Setters store the caller's list reference without copying, and setting null only defers creation
 * to the next get.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.ArrayList;
import java.util.List;

public class QuesAddModel {
    private String uuid;
    private String userid;
    private String shared;
    /**
     * The class does not tie type to the shape of the lists below; any combination can be built.
     */
    private String type;
    private String topic;
    private String difficulty;
    private String topicdry;
    private String labels;
    private String parentId;
    private String courseId;
    private String delstate;
    private String state;
    /**
     * Sub-questions live here, each owning its own option list, so options sit two levels deep.
     */
    private List<QuesAddSubQuesModel> questionTitleList;
    /**
     * Slide entries carry only an id string, so this list references slides without holding their
     * content.
     */
    private List<QuesAddSideModel> questionSlideList;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getTopicdry() {
        return topicdry;
    }

    public void setTopicdry(String topicdry) {
        this.topicdry = topicdry;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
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

    public String getDelstate() {
        return delstate;
    }

    public void setDelstate(String delstate) {
        this.delstate = delstate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<QuesAddSubQuesModel> getQuestionTitleList() {
        if (questionTitleList == null) {
            questionTitleList = new ArrayList<>();
        }
        return questionTitleList;
    }

    public void setQuestionTitleList(List<QuesAddSubQuesModel> questionTitleList) {
        this.questionTitleList = questionTitleList;
    }

    public List<QuesAddSideModel> getQuestionSlideList() {
        if (questionSlideList == null) {
            questionSlideList = new ArrayList<>();
        }
        return questionSlideList;
    }

    /**
     * Passing a list taken from another QuesAddModel shares it between both objects, since no copy
     * is made.
     */
    public void setQuestionSlideList(List<QuesAddSideModel> questionSlideList) {
        this.questionSlideList = questionSlideList;
    }

    /**
     * One sub-question: an int tid, problem, answer and parse text, and its options, whose getter
     * follows the same lazy rule as the outer lists.
     */
    public static class QuesAddSubQuesModel {
        /**
         * tid reads 0 until set, so an unset tid cannot be told apart from an explicit 0.
         */
        private int tid;
        private String problem;
        /**
         * answer is free text; nothing here checks it against the options' oitem values.
         */
        private String answer;
        private String answerparse;
        private List<QuesAddOptionModel> questionOptionsList;

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public String getProblem() {
            return problem;
        }

        public void setProblem(String problem) {
            this.problem = problem;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getAnswerparse() {
            return answerparse;
        }

        public void setAnswerparse(String answerparse) {
            this.answerparse = answerparse;
        }

        public List<QuesAddOptionModel> getQuestionOptionsList() {
            if (questionOptionsList == null) {
                questionOptionsList = new ArrayList<>();
            }
            return questionOptionsList;
        }

        public void setQuestionOptionsList(List<QuesAddOptionModel> questionOptionsList) {
            this.questionOptionsList = questionOptionsList;
        }
    }

    /**
     * One option: an int oitem and its content text, nested beside QuesAddSubQuesModel rather than
     * inside it, so it is built on its own.
     */
    public static class QuesAddOptionModel {
        private int oitem;
        private String ocontent;

        public int getOitem() {
            return oitem;
        }

        public void setOitem(int oitem) {
            this.oitem = oitem;
        }

        public String getOcontent() {
            return ocontent;
        }

        public void setOcontent(String ocontent) {
            this.ocontent = ocontent;
        }
    }

    /**
     * Wraps a single slide id string for questionSlideList.
     */
    public static class QuesAddSideModel {
        private String slideid;

        public String getSlideid() {
            return slideid;
        }

        public void setSlideid(String slideid) {
            this.slideid = slideid;
        }
    }
}
