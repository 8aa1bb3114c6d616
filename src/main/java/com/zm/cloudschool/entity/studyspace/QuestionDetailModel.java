/*
 * Holds one question as parsed from JSON, with its sub-questions (QuestionTitle), each
 * sub-question's options, and lists of attached image, audio, video and slide beans. The learner's
 * working answer for each sub-question lives in QuestionTitle.zm_myAnswer as a "/"-joined string.
 * It is edited only through setZm_myAnswer, zm_appendMyAnswer and zm_removeMyAnswer, and all three
 * go through the setter, so PropertyChangeListeners hear every change. The outer model reads those
 * answers back to count answered sub-questions and to reduce the per-sub-question results of
 * QuestionDetailModelHelp.subQuesCorrWithType to one CorrectState. Fields marked with JSONField
 * and Expose set to false are not meant to be read from or written to JSON.
 */
package com.zm.cloudschool.entity.studyspace;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.Expose;
import com.zm.cloudschool.app.Enum.CorrectState;
import com.zm.cloudschool.entity.home.SideDetailBean;
import com.zm.cloudschool.manage.QuestionDetailModelHelp;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class QuestionDetailModel implements Serializable {

    private String uuid;
    private String type;
    private String topicdry;
    private int userid;
    private String difficulty;
    private int parentId;
    private String createdate;
    private String shared;
    private String state;
    private String labels;
    private String topic;
    private String delstate;
    private String uname;
    private Object schoolStr;
    private int courseId;
    private Object typeName;
    private Object cname;
    private Object muuid;
    private Object zjname;
    private double score;
    private int userCollect;
    private List<RelAudioBean> questionAudioList;
    private List<RelVideoBean> questionVideoList;

    private List<RelImageBean> questionImgList;
    private List<RelSideBean> questionSlideList;

    private List<QuestionTitle> questionTitleList;

    private String qtcorrect; // 做对的题
    private float qtscore;

    /**
     * Event source for the qtcorrect and qtscore setters; listeners added here hear only those two
     * properties. PropertyChangeSupport fires nothing when the old and new values are equal and
     * non-null.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public String getQtcorrect() {
        return qtcorrect;
    }
    public void setQtcorrect(String qtcorrect) {
        // The old value is kept so the event carries both sides; setting the same non-null string
        // twice raises no event the second time.
        String oldQtcorrect = this.qtcorrect;
        this.qtcorrect = qtcorrect;
        changeSupport.firePropertyChange("qtcorrect", oldQtcorrect, this.qtcorrect);
    }


    /**
     * @return the qtscore
     */
    public float getQtscore() {
        return qtscore;
    }
    /**
     * @param qtscore the qtscore to set
     */
    public void setQtscore(float qtscore) {
        // The floats are boxed to Float for the event, so setting 2.5 when 2.5 is already stored
        // fires nothing, while going from 0 to 2.5 fires once.
        float oldQtscore = this.qtscore;
        this.qtscore = qtscore;
        changeSupport.firePropertyChange("qtscore",oldQtscore,this.qtscore);
    }

    /**
     * 获取我当前填写答案的题目的 正确状态
     */
    public CorrectState zm_myAllAnswerCorrState() {
        // Passes false through to the helper for every sub-question.
        return zm_myAllAnswerCorrStateForCorrPaper(false);
    }
    /**
     * 获取我当前填写答案的题目的 正确状态
     * 是否检测批改控制参数
     */
    public CorrectState zm_myAllAnswerCorrStateForCorrPaper(boolean isForCorr) {
        // A null or empty sub-question list gives None, never Correct.
        if (Utils.isEmptyList(questionTitleList)) {
            return CorrectState.None;
        }
        // First pass: as soon as any sub-question comes back Error the whole question is Error,
        // and later sub-questions are not checked.
        for (QuestionTitle title : questionTitleList) {
            String a = title.zm_myAnswer;
            CorrectState corrState = QuestionDetailModelHelp.subQuesCorrWithType(type,topic,a, title.answer,isForCorr);
            if (corrState == CorrectState.Error) {
                return CorrectState.Error;
            }
        }
        // Second pass, reached only with no Error: the helper runs again for each sub-question, so
        // on this path it runs twice per sub-question. A single None leaves the result None. For
        // example, Correct, None, Correct gives None, and Correct, Correct gives Correct.
        boolean isAllRight = true;
        for (QuestionTitle title : questionTitleList) {
            String a = title.zm_myAnswer;
            CorrectState corrState = QuestionDetailModelHelp.subQuesCorrWithType(type,topic,a, title.answer,isForCorr);
            if (corrState == CorrectState.Error || corrState == CorrectState.None) {
                isAllRight = false;
            }
        }
        if (isAllRight) {
            return CorrectState.Correct;
        }
        return CorrectState.None;
    }

    /**
     * Counts sub-questions whose zm_myAnswer holds something; returns 0 when the list is null or
     * empty.
     */
    public int zm_AnswerCount() {
        if (Utils.isEmptyList(questionTitleList)) {
            return 0;
        }
        int count = 0;
        for (QuestionTitle title : questionTitleList) {
            boolean has = false;
            // For the fill-in type "填空题", spaces and "/" are stripped before the check. " / "
            // becomes "" and is not counted; "x/ " becomes "x" and is counted.
            if (type.equals("填空题")) {
                if (Utils.isNotEmptyString(title.zm_myAnswer)) {
                    String answer = title.zm_myAnswer.replace(" ", "").replace("/", "");
                    has = Utils.isNotEmptyString(answer);
                }else {
                    has = false;
                }
            }else {
                has = Utils.isNotEmptyString(title.zm_myAnswer);
            }
            if (has) {
                count++;
            }

        }
        return count;
    }

    /**
     * Display position set from outside and excluded from JSON by both annotations.
     */
    @JSONField(deserialize = false,serialize = false)
    @Expose(deserialize = false, serialize = false)
    private int zm_Index; //用来显示题号，数组下标
    public int getZm_Index() {
        return zm_Index;
    }
    public void setZm_Index(int zm_Index) {
        this.zm_Index = zm_Index;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTopicdry() {
        return topicdry;
    }

    public void setTopicdry(String topicdry) {
        this.topicdry = topicdry;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDelstate() {
        return delstate;
    }

    public void setDelstate(String delstate) {
        this.delstate = delstate;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public Object getSchoolStr() {
        return schoolStr;
    }

    public void setSchoolStr(Object schoolStr) {
        this.schoolStr = schoolStr;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public Object getTypeName() {
        return typeName;
    }

    public void setTypeName(Object typeName) {
        this.typeName = typeName;
    }

    public Object getCname() {
        return cname;
    }

    public void setCname(Object cname) {
        this.cname = cname;
    }

    public Object getMuuid() {
        return muuid;
    }

    public void setMuuid(Object muuid) {
        this.muuid = muuid;
    }

    public Object getZjname() {
        return zjname;
    }

    public void setZjname(Object zjname) {
        this.zjname = zjname;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getUserCollect() {
        return userCollect;
    }

    public void setUserCollect(int userCollect) {
        this.userCollect = userCollect;
    }

    public List<QuestionTitle> getQuestionTitleList() {
        return questionTitleList;
    }

    public void setQuestionTitleList(List<QuestionTitle> questionTitleList) {
        this.questionTitleList = questionTitleList;
    }

    public List<RelImageBean> getQuestionImgList() {
        return questionImgList;
    }

    public void setQuestionImgList(List<RelImageBean> questionImgList) {
        this.questionImgList = questionImgList;
    }

    public List<RelAudioBean> getQuestionAudioList() {
        return questionAudioList;
    }

    public void setQuestionAudioList(List<RelAudioBean> questionAudioList) {
        this.questionAudioList = questionAudioList;
    }

    public List<RelVideoBean> getQuestionVideoList() {
        return questionVideoList;
    }

    public void setQuestionVideoList(List<RelVideoBean> questionVideoList) {
        this.questionVideoList = questionVideoList;
    }

    public List<RelSideBean> getQuestionSlideList() {
        return questionSlideList;
    }

    public void setQuestionSlideList(List<RelSideBean> questionSlideList) {
        this.questionSlideList = questionSlideList;
    }

    /**
     * One sub-question: problem text, reference answer and parse, options, the stored stuanswer,
     * and the local zm_myAnswer that the outer model grades.
     */
    public static class QuestionTitle implements Serializable {
        private String quuid;
        private String problem;
        private String answer;
        private String answerparse;

        private String stuanswer;

        private String tuuid;
        private List<QuestionOption> questionOptionsList;


        /**
         * Excluded from JSON; kept only through its getter and setter.
         */
        @JSONField(deserialize = false,serialize = false)
        @Expose(deserialize = false, serialize = false)
        private boolean zm_myAnswerConfirm;//题目待答题 可否确认判断
        public boolean isZm_myAnswerConfirm() {
            return zm_myAnswerConfirm;
        }
        public void setZm_myAnswerConfirm(boolean zm_myAnswerConfirm) {
            this.zm_myAnswerConfirm = zm_myAnswerConfirm;
        }

        private int corrState;// 批改状态
        public String getStuanswer() {
            return stuanswer;
        }
        public void setStuanswer(String stuanswer) {
            this.stuanswer = stuanswer;
        }

        /**
         * Turns a stored fill-in answer into one option per blank. It acts only when topic is
         * "填空题", stuanswer is non-empty, the problem has at least one "#_" marker, and the
         * helper's split gives exactly one piece per blank.
         */
        public void converFillStuAnswerToOptionsListWith(String stuanswer,String topic) {
            if (topic.equals("填空题")) {
                if (!ZMStringUtil.isEmpty(stuanswer)) {
                    int blankCount = 0;
                    if(ZMStringUtil.isNotEmpty(getProblem())) {
                        // The -1 limit keeps trailing empty pieces, so "A#_B#_" splits into "A",
                        // "B" and "" and gives 2 blanks. Without it the trailing marker would be
                        // lost and the count would read 1.
                        List<String> arr = new ArrayList<String>(Arrays.asList(getProblem().split("#_", -1))); //如果最后空字符串不留的话，就会导致无法获得所有分割的空字符串，连最后空字符串也算进数组。
                        blankCount = arr.size()-1;
                    }
                    List<String> strs = QuestionDetailModelHelp.zm_answerArrWith(stuanswer);
                    if (blankCount > 0 && Utils.isNotEmptyList(strs)) {
                        // When the piece count differs from the blank count, questionOptionsList
                        // is left as it was.
                        if (strs.size() == blankCount) {
                            List<QuestionOption> questionOptionsList1 = new ArrayList<>();
                            for (String o : strs) {
                                QuestionOption entityListBean = new QuestionOption();
                                // A piece made of a single space becomes empty content; every
                                // other piece is kept as is.
                                if (o.equals(" ")) {
                                    entityListBean.setOcontent("");
                                }else {
                                    entityListBean.setOcontent(o);
                                }
                                questionOptionsList1.add(entityListBean);
                            }
                            this.questionOptionsList = questionOptionsList1;
                        }
                    }
                }
            }
        }

        /**
         * Each sub-question has its own event source, and only zm_myAnswer fires through it.
         */
        private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            changeSupport.addPropertyChangeListener(listener);
        }
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            changeSupport.removePropertyChangeListener(listener);
        }

        /**
         * Excluded from JSON; change it through setZm_myAnswer so listeners are told.
         */
        @JSONField(deserialize = false,serialize = false)
        @Expose(deserialize = false, serialize = false)
        private String zm_myAnswer; // 模拟考试 我的答案，判断题为空格 /间隔


        public String getZm_myAnswer() {
            return zm_myAnswer;
        }
        public void setZm_myAnswer(String zm_myAnswer) {
            String oldZm_myAnswer = this.zm_myAnswer;
            this.zm_myAnswer = zm_myAnswer;
            changeSupport.firePropertyChange("zm_myAnswer", oldZm_myAnswer, this.zm_myAnswer);
        }

        /**
         * Splits the current answer with the helper, treating a null result as empty, and appends
         * the new value. It then optionally sorts and joins with "/". Duplicates are not removed,
         * so appending "A" to "A" gives "A/A".
         */
        public void zm_appendMyAnswer(String answer, boolean isSort) {
            List<String> arr = QuestionDetailModelHelp.zm_answerArrWith(zm_myAnswer);
            if (arr == null) {
                arr = new ArrayList<>();
            }
            arr.add(answer);
            if (isSort) {
                //改成数组 用/间隔答案，多个答案时 排序。
                String[] array = new String[arr.size()];
                arr.toArray(array);
                // Plain String.compareTo order, so "C", "A" becomes "A/C", and "10" sorts before
                // "9".
                Arrays.sort(array, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2); // 正序
                    }
                });
                arr.clear();
                arr.addAll(Arrays.asList(array));
            }
            // Going through the setter fires zm_myAnswer only when the joined string differs from
            // the old one.
            setZm_myAnswer(ZMStringUtil.componentsJoinedByString(arr,"/"));
        }

        /**
         * Removes only the first matching entry. When the split gives nothing, no set and no event
         * happen; when the value is absent, the re-joined string equals the old one and no event
         * fires.
         */
        public void zm_removeMyAnswer(String answer){
            List<String> arr = QuestionDetailModelHelp.zm_answerArrWith(zm_myAnswer);
            if (Utils.isNotEmptyList(arr)){
                arr.remove(answer);
                setZm_myAnswer(ZMStringUtil.componentsJoinedByString(arr,"/"));
            }
        }

        public int getCorrState() {
            return corrState;
        }

        public void setCorrState(int corrState) {
            this.corrState = corrState;
        }

        public String getTuuid() {
            return tuuid;
        }

        public void setTuuid(String tuuid) {
            this.tuuid = tuuid;
        }

        public String getQuuid() {
            return quuid;
        }

        public void setQuuid(String quuid) {
            this.quuid = quuid;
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

        public List<QuestionOption> getQuestionOptionsList() {
            return questionOptionsList;
        }

        public void setQuestionOptionsList(List<QuestionOption> questionOptionsList) {
            this.questionOptionsList = questionOptionsList;
        }

        public static class QuestionOption implements Serializable {
            private String tuuid;
            private String oitem;
            private String ocontent;
            private String quuid;

            /**
             * Parses oitem as an int and maps it with Utils.convertToLetterWithNum. A null or
             * empty oitem gives "", and a non-numeric one makes Integer.parseInt throw
             * NumberFormatException.
             */
            public String zm_showCode() {
                String code = "";
                if (Utils.isNotEmptyString(oitem)) {
                    int i = Integer.parseInt(oitem);
                    code = Utils.convertToLetterWithNum(i);
                }
                return code;
            }

            public String getTuuid() {
                return tuuid;
            }

            public void setTuuid(String tuuid) {
                this.tuuid = tuuid;
            }

            public String getOitem() {
                return oitem;
            }

            public void setOitem(String oitem) {
                this.oitem = oitem;
            }

            public String getOcontent() {
                return ocontent;
            }

            public void setOcontent(String ocontent) {
                this.ocontent = ocontent;
            }

            public String getQuuid() {
                return quuid;
            }

            public void setQuuid(String quuid) {
                this.quuid = quuid;
            }
        }
    }

    /**
     * The media beans are non-static inner classes, so each instance holds a reference to an
     * enclosing QuestionDetailModel and cannot be created without one.
     */
    public class RelImageBean implements Serializable {

        private String quuid;
        private String path;
        private String order;

        public String getQuuid() {
            return quuid;
        }

        public void setQuuid(String quuid) {
            this.quuid = quuid;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }
    }

    public class RelVideoBean implements Serializable {

        private String quuid;
        private String path;
        private String order;

        public String getQuuid() {
            return quuid;
        }

        public void setQuuid(String quuid) {
            this.quuid = quuid;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }
    }

    public class RelAudioBean implements Serializable {

        private String quuid;
        private String path;
        private String order;

        public String getQuuid() {
            return quuid;
        }

        public void setQuuid(String quuid) {
            this.quuid = quuid;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }
    }

    /**
     * Like the other media beans, but it also carries slideid and a nested SideDetailBean.
     */
    public class RelSideBean implements Serializable { //课件点击

        private String quuid;
        private String slideid;
        private String order;
        private SideDetailBean slides;
        public String getQuuid() {
            return quuid;
        }
        public void setQuuid(String quuid) {
            this.quuid = quuid;
        }
        public String getSlideid() {
            return slideid;
        }
        public void setSlideid(String slideid) {
            this.slideid = slideid;
        }
        public String getOrder() {
            return order;
        }
        public void setOrder(String order) {
            this.order = order;
        }

        public SideDetailBean getSlides() {
            return slides;
        }

        public void setSlides(SideDetailBean slides) {
            this.slides = slides;
        }
    }


}
