/*
 * Binds exam entries into list rows showing name, duration, the start-to-end window and a status
 * badge. The icon follows the adapter-wide studyType, while the badge text, text color and
 * background come from the item: unfinished exams by their state code, submitted exams by whether
 * they have been graded.
 */
package com.zm.cloudschool.adapter.cloudclassroom;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.cloudclassroom.ExamCourseBean;
import com.zm.cloudschool.utils.TimeUtils;

import java.util.List;

public class CourseExamAdapter extends BaseQuickAdapter<ExamCourseBean, BaseViewHolder> {

    /**
     * "1", "2" or "3" picks the before-, during- or after-class icon; any other value, including
     * null, sets no icon in convert.
     */
    private String studyType;

    public CourseExamAdapter(List<ExamCourseBean> data) {
        super(R.layout.item_course_exam, data);
    }

    public void setStudyType(String studyType) {
        this.studyType = studyType;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamCourseBean item) {
        if (item == null) return;
        ImageView iv_exam_type = helper.getView(R.id.iv_exam_type);
        if ("1".equals(studyType)) {  //课前
            iv_exam_type.setImageResource(R.mipmap.icon_prepare_class_exam);
        } else if("2".equals(studyType)) {  //课中
            iv_exam_type.setImageResource(R.mipmap.icon_class_exam);
        } else if("3".equals(studyType)) {  //课后
            iv_exam_type.setImageResource(R.mipmap.icon_after_class_exam);
        }
        helper.setText(R.id.tv_exam_name, item.getName());
        // Duration is shown in minutes as returned by getTimeLenght, so 90 gives "考试时长：90分钟".
        helper.setText(R.id.tv_exam_time, "考试时长：" + item.getTimeLenght() + "分钟");
        // Both ends are formatted with the same "yyyy-MM-dd HH:mm" pattern and joined with " 至 ".
        helper.setText(R.id.tv_course_exam_time,"测试时间："+ TimeUtils.getFormatTime(item.getStartDate(), "yyyy-MM-dd HH:mm") +" 至 "
                + TimeUtils.getFormatTime(item.getEndDate(), "yyyy-MM-dd HH:mm"));
        // Completion takes priority: a submitted exam shows only its grading status, whatever its
        // state code.
        if (!item.getComplete()){   // 未完成考试
            //1：未发布 2: 未开始 -1：进行中 3：已结束
            if (item.getState() == -1){ // 进行中
                helper.setText(R.id.tv_study_exam_statue,"考试进行中");
                helper.setTextColorRes(R.id.tv_study_exam_statue, R.color.white);
                helper.setBackgroundResource(R.id.tv_study_exam_statue, R.drawable.bg_conner_0e8eff_10);
            } else if (item.getState() == 1){ //未发布
                helper.setText(R.id.tv_study_exam_statue,"考试未发布");
                helper.setTextColorRes(R.id.tv_study_exam_statue, R.color.text_999999);
                helper.setBackgroundResource(R.id.tv_study_exam_statue, R.drawable.bg_conner_dedede_10);
            } else if (item.getState() == 2){ //未开始
                helper.setText(R.id.tv_study_exam_statue,"考试未开始");
                helper.setTextColorRes(R.id.tv_study_exam_statue, R.color.text_999999);
                helper.setBackgroundResource(R.id.tv_study_exam_statue, R.drawable.bg_conner_dedede_10);
            } else if (item.getState() == 3){ //已结束
                helper.setText(R.id.tv_study_exam_statue,"考试已结束");
                helper.setTextColorRes(R.id.tv_study_exam_statue, R.color.white);
                helper.setBackgroundResource(R.id.tv_study_exam_statue, R.drawable.bg_conner_ffaa35_10);
            }
        } else {    // 提交完成
            //批改与否展示
            if (item.isCorrecting()) {
                helper.setText(R.id.tv_study_exam_statue,"考试已批改");
                helper.setTextColorRes(R.id.tv_study_exam_statue, R.color.white);
                helper.setBackgroundResource(R.id.tv_study_exam_statue, R.drawable.bg_conner_0e8eff_10);
            } else {
                helper.setText(R.id.tv_study_exam_statue,"试卷待批改");
                helper.setTextColorRes(R.id.tv_study_exam_statue, R.color.text_999999);
                helper.setBackgroundResource(R.id.tv_study_exam_statue, R.drawable.bg_conner_dedede_10);
            }
        }
    }
}
