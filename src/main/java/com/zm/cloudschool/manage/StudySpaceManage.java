/*
 * Builds the fixed tile lists for the study-space screen, one for students and one for teachers.
 * Each call returns a new list of StudySpaceBean entries in display order, pairing text with an
 * R.mipmap icon, and several entries reuse the same icon. Nothing is cached, so callers may change
 * what they receive.
 */
package com.zm.cloudschool.manage;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.StudySpaceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台功能的管理
 */
public class StudySpaceManage {

    /**
     * Four entries for the student view.
     */
    public static List<StudySpaceBean> createStuFuncViewArr() {
        List<StudySpaceBean> list = new ArrayList<>();
        list.add(new StudySpaceBean("难度递进针对练习", "海量题库", "随时学习", R.mipmap.online_test, "在线练习"));
        list.add(new StudySpaceBean("轻松掌握考试信息", "同步发布", "在线考试", R.mipmap.icon_examination_center, "考试中心"));
        list.add(new StudySpaceBean("实时更新考试成绩", "成绩查询", "多维分析", R.mipmap.icon_achievement, "成绩管理"));
        list.add(new StudySpaceBean("错题重练加深印象", "巩固错题", "有效学习", R.mipmap.icon_my_wrong_quetion, "我的错题"));
        return list;
    }

    /**
     * Seven entries for the teacher view; the first uses the same icon and last argument as the
     * student practice tile.
     */
    public static List<StudySpaceBean> createTeacFuncViewArr() {
        List<StudySpaceBean> list = new ArrayList<>();
        list.add(new StudySpaceBean("在线练习", "海量题库", "随时学习", R.mipmap.online_test, "在线练习"));
        list.add(new StudySpaceBean("题库管理", "海量题库", "随时学习", R.mipmap.online_test, "题库管理"));
        list.add(new StudySpaceBean("试卷管理", "随机组卷", "一键组卷", R.mipmap.icon_examination_center, "试卷管理"));
        list.add(new StudySpaceBean("考试管理", "创建考试", "管理考生", R.mipmap.icon_achievement, "考试管理"));
        list.add(new StudySpaceBean("阅卷管理", "手机改卷", "自动阅卷", R.mipmap.icon_my_wrong_quetion, "阅卷管理"));
        list.add(new StudySpaceBean("错题管理", "错题统计", "有效教学", R.mipmap.online_test, "错题管理"));
        list.add(new StudySpaceBean("统计分析", "学生分析", "成绩统计", R.mipmap.icon_achievement, "统计分析"));
        return list;
    }
}
