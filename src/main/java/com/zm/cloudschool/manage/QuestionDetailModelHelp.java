/*
 * Converts stored answer strings, grades sub-questions and groups a paper's questions by type.
 * zm_answerArrWith splits slash-separated answers, and both zm_letterAnswerWith and the T2 branch
 * of subQuesCorrWithType build on it. createQuesGroupWith buckets questions by type, totals each
 * bucket's scores and orders the buckets by getQuesTypeSortInt. All methods are static and keep no
 * state.
 */
package com.zm.cloudschool.manage;

import com.zm.cloudschool.app.Enum.CorrectState;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionGroupModel;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 题目数据处理工具
 */
public class QuestionDetailModelHelp {


    /**
     * 此方法将答案文字解构成数组
     */
    public static List<String> zm_answerArrWith(String answer) {
        List<String> list = new ArrayList<>();
        if (Utils.isNotEmptyString(answer)) {
            // The -1 limit keeps empty trailing pieces, so the filter below removes every empty
            // piece in one place; for example "1//3/" splits into "1", "", "3", "" and returns
            // ["1", "3"]. An answer that Utils.isNotEmptyString rejects yields an empty list.
            list.addAll(Arrays.asList(answer.split("/", -1)));
        }
        List<String> array = new ArrayList<>();
        for (String str : list) {
            if (str.length() > 0) {
                array.add(str);
            }
        }
        return array;
    }

    /**
     * 此方法将答案索引改为字母标识
     */
    public static String zm_letterAnswerWith(String answer) {
        List<String> arr = new ArrayList<>();
        // A piece that is not an integer ends the loop through the catch, and only the letters
        // converted before it are joined; "0/x/2" gives just the letter for 0.
        try {
            List<String> nArr = zm_answerArrWith(answer);
            for (String str : nArr) {
                String letter = Utils.convertToLetterWithNum(Integer.parseInt(str));
                arr.add(letter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ZMStringUtil.componentsJoinedByString(arr, "/");
    }

    /**
     * 此方法根据题型返回设置正确性
     * @param qType         题型
     * @param subTypeCode   子题型code
     * @param uAnswerStr    用户答案
     * @param cAnswerStr    正确答案
     * @param stateRequired 正确性是否必须存在
     * @return 返回正确性结果
     */
    public static CorrectState subQuesCorrWithType(String qType, String subTypeCode, String uAnswerStr, String cAnswerStr, boolean stateRequired) {
        if (Utils.isEmptyString(qType)) {
            return CorrectState.None;
        }

        CorrectState state = CorrectState.None;

        if (qType.equals("操作题")) {
            state = CorrectState.None;
            return state;
        }

        // A missing user answer is checked before any type-specific branch, giving Error when an
        // answer is required and None otherwise.
        if (stateRequired && Utils.isEmptyString(uAnswerStr)) {
            state = CorrectState.Error;

        } else if (Utils.isEmptyString(uAnswerStr)) {
            state = CorrectState.None;

        } else if (qType.equals("单选题") || qType.equals("多选题") || qType.equals("判断题")) {
            // Choice and judgement answers must match character for character, so "1/2" against
            // "2/1" counts as Error.
            if (Utils.isNotEmptyString(uAnswerStr) && Utils.isNotEmptyString(cAnswerStr) && uAnswerStr.equals(cAnswerStr)) {
                state = CorrectState.Correct;
            } else {
                state = CorrectState.Error;
            }

        } else if (qType.equals("填空题")) {
            if (Utils.isNotEmptyString(subTypeCode) && Utils.isNotEmptyString(uAnswerStr) && Utils.isNotEmptyString(cAnswerStr)) {
                // "T1" compares the whole strings; "T2" splits both on "/" and compares the piece
                // lists with Utils.strArrayIsEqual. Any other code, or any empty string among the
                // three, leaves None.
                if (subTypeCode.equals("T1")) {
                    if (uAnswerStr.equals(cAnswerStr)) {
                        state = CorrectState.Correct;
                    } else {
                        state = CorrectState.Error;
                    }
                } else if (subTypeCode.equals("T2")) {
                    List<String> uAnswerArr = zm_answerArrWith(uAnswerStr);
                    List<String> cAnswerArr = zm_answerArrWith(cAnswerStr);
                    if (Utils.strArrayIsEqual(uAnswerArr, cAnswerArr)) {
                        state = CorrectState.Correct;
                    } else {
                        state = CorrectState.Error;
                    }
                } else {
                    state = CorrectState.None;
                }
            } else {
                state = CorrectState.None;
            }
        }

        // Types not named above, such as "简答题", reach here as None even when an answer is given.
        return state;
    }

    /**
     * 对题目进行分组，此方法生成题目组
     */
    public static List<QuestionGroupModel> createQuesGroupWith(List<QuestionDetailModel> qList) {
        List<QuestionGroupModel> groups = new ArrayList<>();
        // The linear search keeps groups in the order each type first appears. A question with an
        // empty type matches no group, so each such question gets a group of its own.
        for (QuestionDetailModel model : qList) {
            QuestionGroupModel group = null;
            for (QuestionGroupModel tmpGroup : groups) {
                if (Utils.isNotEmptyString(tmpGroup.getType()) && Utils.isNotEmptyString(model.getType()) && tmpGroup.getType().equals(model.getType())) {
                    group = tmpGroup;
                    break;
                }
            }
            if (group != null) {
                group.getQuestionList().add(model);
            } else {
                QuestionGroupModel newGroup = new QuestionGroupModel();
                newGroup.setType(model.getType());
                newGroup.getQuestionList().add(model);
                groups.add(newGroup);
            }
        }

        // 计算总分
        for (QuestionGroupModel group : groups) {
            // Scores are summed as float; a group holding 2.5 and 3 gets sumScore 5.5.
            float qSum = 0;
            for (QuestionDetailModel question : group.getQuestionList()) {
                qSum += question.getScore();
            }
            group.setSumScore(qSum);
        }

        // 进行组排序
        QuestionGroupModel[] gArr = new QuestionGroupModel[groups.size()];
        gArr = groups.toArray(gArr);
        // Arrays.sort on objects is stable, so groups of equal rank keep first-seen order. Ranks
        // stay within 0..9999, so the subtraction cannot overflow.
        Arrays.sort(gArr, new Comparator<QuestionGroupModel>() {
            @Override
            public int compare(QuestionGroupModel o1, QuestionGroupModel o2) {
                int sort1 = Utils.isNotEmptyString(o1.getType()) ? getQuesTypeSortInt(o1.getType()) : 0;
                int sort2 = Utils.isNotEmptyString(o2.getType()) ? getQuesTypeSortInt(o2.getType()) : 0;
                return sort1 - sort2;
            }
        });
        groups.clear();
        groups.addAll(Arrays.asList(gArr));
        return groups;
    }

    /**
     * 获取题目组的排序下标
     */
    public static int getQuesTypeSortInt(String type) {
        // An empty type ranks 0, tying with "单选题"; unknown types get 9999 and sort last.
        if (Utils.isEmptyString(type)) {
            return 0;
        } else {
            if (type.equals("单选题")) {
                return 0;
            } else if (type.equals("多选题")) {
                return 1;
            } else if (type.equals("判断题")) {
                return 2;
            } else if (type.equals("填空题")) {
                return 3;
            } else if (type.equals("名词解释")) {
                return 4;
            } else if (type.equals("简答题")) {
                return 5;
            } else if (type.equals("病例分析")) {
                return 6;
            } else if (type.equals("病史采集")) {
                return 7;
            } else if (type.equals("操作题")) {
                return 8;
            } else {
                return 9999;
            }
        }
    }
}
