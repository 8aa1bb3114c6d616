/*
 * Checks the score screens: the query list of marked exams, the statistics page filtered by a
 * course picked from the course-tree popup, and one exam's detail with its answer lists. Screens
 * are reached through the 成绩管理 tile. Pages of the ViewPager are read as fragment views, and
 * detail() is the shared way into the score detail screen.
 */
package com.zm.cloudschool.studyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.RadarChart;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.studyspace.ExamQuesAnswerActivity;
import com.zm.cloudschool.ui.activity.studyspace.ScoreCenterActivity;
import com.zm.cloudschool.ui.activity.studyspace.ScoreDetailActivity;

import org.junit.Test;

/** 成绩管理: the marked exams, the statistics, one score and its answers. */
public class StudentScoreTest extends StudentSpaceTestBase {

    @Test
    public void scoreQueryAndStatisticsFollowTheCourse() {
        ScoreCenterActivity a = openTile("成绩管理", ScoreCenterActivity.class);
        View query = fragmentPage(a, R.id.mVpExamination, 0);
        // Waits for at least two rows, one for each course's marked exam.
        RecyclerView list = rows(query, R.id.mRcvExamination, 2);
        // Each row shows the name, the view action, the score, the course and the exam time, in
        // that order.
        assertTrue(texts(row(list, 0)).startsWith(" | 组织学与胚胎学小测 | 查看成绩 | 75分 | 组织学与胚胎学 | 考试时间："));
        assertTrue(texts(row(list, 1)).startsWith(" | 病理学第一章测验 | 查看成绩 | 75分 | 病理学 |"));
        // 成绩统计 over every course, then over one course chosen while it shows
        ((ViewPager) a.findViewById(R.id.mVpExamination)).setCurrentItem(1);
        View stats = fragmentPage(a, R.id.mVpExamination, 1);
        // Waits for the dimension list to have a row before the page's text is read.
        rows(stats, R.id.dimensionRV, 1);
        assertTrue(texts(stats).startsWith(" | 全部 | "));
        assertTrue(texts(stats).contains(" | 考试总数 | "));
        // The course is picked in two levels, subject group then course, while the statistics page
        // is showing.
        pickCourse(a, "基础医学", "组织学与胚胎学");
        // The filtered statistics read in order: total exams 1, missed 0, pass rate 100%, then a
        // single-choice score rate of 100.0%.
        waitUntil(() -> texts(stats).startsWith(" | 组织学与胚胎学 | 1 | 考试总数 | 0 | 缺考次数 | 100% | 及格率 | 各维度得分率 | 单选题 | 100.0% |"));
        // back on 成绩查询 the list follows the new course
        ((ViewPager) a.findViewById(R.id.mVpExamination)).setCurrentItem(0);
        // The course picked on the statistics page carries over to the query page, so only one
        // exam remains.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(list, 0)).startsWith(" | 组织学与胚胎学小测 |"));
        assertText("组织学与胚胎学", query, R.id.mTvTag1);
    }

    @Test
    public void scoreDetailShowsRanksAndDimensions() {
        ScoreDetailActivity d = detail("病理学第一章测验");
        View root = d.getWindow().getDecorView();
        assertText("75", root, R.id.mTvExaminationScore);
        assertText("100分", root, R.id.mTvTotalScore);
        assertText("22", root, R.id.mTvExaminationDuration);
        assertText("病理学第一章测验卷", root, R.id.mTvTestPaperName);
        assertText("64", root, R.id.mTvAverageScore);
        assertText("1", root, R.id.mTvClassRanking);
        assertText("1", root, R.id.mTvSchoolRanking);
        RadarChart radar = d.findViewById(R.id.mRadarChart);
        // Five entries on the radar chart, one per dimension.
        assertEquals(5, radar.getData().getEntryCount());
        // The x-axis formatter turns index 0 into the first dimension's label.
        assertEquals("单选题", radar.getXAxis().getValueFormatter().getFormattedValue(0));
    }

    @Test
    public void answerAnalysisAndWrongAnswersOfAnExam() {
        ScoreDetailActivity d = detail("病理学第一章测验");
        d.findViewById(R.id.mClAnswerDetail).performClick();
        ExamQuesAnswerActivity all = launchNext(ExamQuesAnswerActivity.class);
        // Answer analysis lists all 7 questions of the exam.
        RecyclerView rv = rows(all.getWindow().getDecorView(), R.id.recyclerView, 7);
        assertText("答案解析", all.getWindow().getDecorView(), R.id.tvTitle);
        assertEquals(7, rv.getAdapter().getItemCount());
        d.findViewById(R.id.mClError).performClick();
        ExamQuesAnswerActivity wrong = launchNext(ExamQuesAnswerActivity.class);
        // The wrong-answer list holds only the 2 that were answered wrong.
        RecyclerView wr = rows(wrong.getWindow().getDecorView(), R.id.recyclerView, 2);
        assertText("本次错题", wrong.getWindow().getDecorView(), R.id.tvTitle);
        assertEquals(2, wr.getAdapter().getItemCount());
        // The multi-choice row shows A/B given against A/B/D correct, followed by the analysis.
        assertTrue(texts(row(wr, 0)).contains(" | 我的答案： | A/B | 正确答案： | A/B/D | 答案解析： | 细胞水肿、脂肪变、玻璃样变属于可逆性损伤。 |"));
    }

    private ScoreDetailActivity detail(String exam) {
        ScoreCenterActivity a = openTile("成绩管理", ScoreCenterActivity.class);
        clickRow(rows(fragmentPage(a, R.id.mVpExamination, 0), R.id.mRcvExamination, 2), exam);
        ScoreDetailActivity d = launchNext(ScoreDetailActivity.class);
        // The total-score label only contains 分 once the detail data has loaded, so callers can
        // read the screen right away.
        waitUntil(() -> texts(d.findViewById(R.id.mTvTotalScore)).contains("分"));
        return d;
    }
}
