/*
 * Sums six kinds of courseware counts over a chapter tree and reports which kinds occur. A single
 * shared instance holds the running totals. calculateCount adds into them while walking nested
 * children, and checkAndReturn zeroes them, runs the walk, then turns each non-zero total into a
 * display label. The getters only read whatever the last walk left behind.
 */
package com.zm.cloudschool.manage;

import com.zm.cloudschool.entity.cloudclassroom.ChapterAndCoursewareBean;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件统计工具
 */
@Deprecated
public class CoursewareCountTool {

    /**
     * Created lazily by getInstance, so every caller shares the same six totals.
     */
    private static CoursewareCountTool instance;

    private int videoTotalCount = 0;
    private int pptTotalCount = 0;
    private int cardTotalCount = 0;
    private int notesTotalCount = 0;
    private int experTotalCount = 0;
    private int animaTotalCount = 0;

    public static CoursewareCountTool getInstance() {
        if (instance == null) {
            instance = new CoursewareCountTool();
        }
        return instance;
    }

    public int getVideoTotalCount() {
        return videoTotalCount;
    }

    public int getPptTotalCount() {
        return pptTotalCount;
    }

    public int getCardTotalCount() {
        return cardTotalCount;
    }

    public int getNotesTotalCount() {
        return notesTotalCount;
    }

    public int getExperTotalCount() {
        return experTotalCount;
    }

    public int getAnimaTotalCount() {
        return animaTotalCount;
    }

    /**
     * 这是一个递归的统计方法
     */
    public void calculateCount(List<ChapterAndCoursewareBean> list) {
        // Totals are never reset here, so calling this twice on the same list doubles them;
        // checkAndReturn does the reset. Each node's own counts are added before its children are
        // walked, so parents and children both contribute to the sums.
        for (ChapterAndCoursewareBean bean : list) {

            videoTotalCount += bean.getVideoCount();
            pptTotalCount += bean.getPptCount();
            cardTotalCount += bean.getCardCount();
            notesTotalCount += bean.getNotesCount();
            experTotalCount += bean.getExperCount();
            animaTotalCount += bean.getAnimaCount();

            if (Utils.isNotEmptyList(bean.getChildren())) {
                calculateCount(bean.getChildren());
            }
        }
    }

    public List<String> checkAndReturn(List<ChapterAndCoursewareBean> list) {
        // Zeroing first makes the returned labels depend only on this list, not on totals left
        // from earlier walks.
        videoTotalCount = pptTotalCount = cardTotalCount = notesTotalCount = experTotalCount = animaTotalCount = 0;
        calculateCount(list);
        List<String> names = new ArrayList<>();
        if (getVideoTotalCount() > 0) {
            names.add("视频");
        }
        if (getPptTotalCount() > 0) {
            names.add("PPT");
        }
        if (getCardTotalCount() > 0) {
            names.add("卡片");
        }
        if (getNotesTotalCount() > 0) {
            names.add("笔记");
        }
        if (getExperTotalCount() > 0) {
            names.add("实验");
        }
        if (getAnimaTotalCount() > 0) {
            names.add("动画");
        }
        return names;
    }
}
