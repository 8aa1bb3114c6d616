/*
 * Walks a logged-in teacher through the statistics screens and checks the tables they fill from
 * the server. These screens are reached from the exam tab's 统计分析 menu and the 统计 tab's side menu.
 * They cover exam analysis per class, student analysis, weighted score statistics, study
 * statistics by course, and teacher workload. openCard and openSideMenu log in and navigate to a
 * screen, and rows waits until its SmartTable has data before reading one column. Several tests
 * drill into detail screens from a table cell, search, or change the score weights through a
 * dialog.
 */
package com.zm.cloudschool.studyspace;

import static com.zm.cloudschool.studyspace.MarkingTest.await;
import static com.zm.cloudschool.studyspace.MarkingTest.column;
import static com.zm.cloudschool.studyspace.MarkingTest.findText;
import static com.zm.cloudschool.studyspace.MarkingTest.tap;
import static com.zm.cloudschool.studyspace.MarkingTest.tapCell;
import static com.zm.cloudschool.studyspace.MarkingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.studyspace.view.CountAddReduceView;
import com.zm.cloudschool.ui.fragment.studyspace.ExamAnalyseActivity;
import com.zm.cloudschool.ui.fragment.studyspace.ExamAnalyseDetailListActivity;
import com.zm.cloudschool.ui.fragment.studyspace.ScoreStatisticsActivity;
import com.zm.cloudschool.ui.fragment.studyspace.ScoreStatisticsExamListActivity;
import com.zm.cloudschool.ui.fragment.studyspace.StatisticsStudyStatsActivity;
import com.zm.cloudschool.ui.fragment.studyspace.StatisticsStudyStatsStudentListActivity;
import com.zm.cloudschool.ui.fragment.studyspace.StatisticsTeacWorkloadActivity;
import com.zm.cloudschool.ui.fragment.studyspace.StatsFuncForExamCenterActivity;
import com.zm.cloudschool.ui.fragment.studyspace.StuAnalyseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The teachers' statistics screens (统计分析 and the 统计 tab's side menu), against the stand-in server. */
public class AnalysisTest extends AppTestBase {

    /** Teacher login -> 考试 tab -> 统计分析 -> one of its cards. */
    private <T extends Activity> T openCard(String card, Class<T> screen) {
        loginAs(TEACHER, TEACHER_PWD);
        tap("考试");
        tap("统计分析");
        // launchNext takes the activity the last tap started, so the taps must follow the screens'
        // order.
        launchNext(StatsFuncForExamCenterActivity.class);
        tap(card);
        return launchNext(screen);
    }

    /** Teacher login -> 统计 tab -> the right-hand menu -> one entry. */
    private <T extends Activity> T openSideMenu(int entry, Class<T> screen) {
        HomeActivity home = loginAs(TEACHER, TEACHER_PWD);
        tap("统计");
        // mIvRight opens the side menu, and the entry id then picks which screen starts.
        home.findViewById(R.id.mIvRight).performClick();
        home.findViewById(entry).performClick();
        return launchNext(screen);
    }

    private static SmartTable<?> table(Activity a) {
        return a.findViewById(R.id.formView);
    }

    /** Waits for the table to hold rows, then returns the values of one column. */
    private static List<String> rows(Activity a, String field) {
        // Waits until the table data exists and holds at least one row, so the column read does
        // not race the first load.
        await(() -> table(a).getTableData() != null && !table(a).getTableData().getT().isEmpty());
        return column(table(a), field);
    }

    @Test
    public void statisticsMenuOpensTheThreeAnalyses() {
        loginAs(TEACHER, TEACHER_PWD);
        tap("考试");
        tap("统计分析");
        StatsFuncForExamCenterActivity menu = launchNext(StatsFuncForExamCenterActivity.class);
        assertEquals("统计分析", text(menu, R.id.tvTitle));
        tap("考试分析");
        launchNext(ExamAnalyseActivity.class);
        // Back on the menu, the second and third cards are clicked by view id rather than by text.
        menu.findViewById(R.id.bView).performClick();
        launchNext(StuAnalyseActivity.class);
        menu.findViewById(R.id.cView).performClick();
        launchNext(ScoreStatisticsActivity.class);
    }

    @Test
    public void examAnalysisPerOrganisation() {
        ExamAnalyseActivity a = openCard("考试分析", ExamAnalyseActivity.class);
        // the first course, organisation and ended exam are picked as they arrive
        assertEquals(List.of("临床医学1班", "临床医学2班"), rows(a, "classStr"));
        assertEquals("病理学期末考试", text(a, R.id.examNameLabel));
        // The summary reads 2 takers, both submitted, an average of 45 and an average answer time
        // of 75.5.
        assertEquals("考试人数:2    交卷人数:2    平均分:45    平均答题时长:75.5", text(a, R.id.subLabel));
        assertEquals(List.of("2", "1"), column(table(a), "shouldNum"));
        // The rate is shown with two decimals and a percent sign: 100.00% for the first class and
        // 0.00% for the second.
        assertEquals(List.of("100.00%", "0.00%"), column(table(a), "zm_testRate"));
        assertEquals(List.of("50.0", "0.0"), column(table(a), "maxScore"));
        assertEquals(List.of("75.5分钟", "0分钟"), column(table(a), "avgTestTime"));

        tap("病理学期末考试"); // the exam drop-down
        tap("病理学第一章测验");
        // Switching exams reloads the table; the first class's top score turning 75.0 shows the
        // new answer has landed.
        await(() -> column(table(a), "maxScore").get(0).equals("75.0"));
        assertEquals("考试人数:2    交卷人数:2    平均分:64    平均答题时长:24.5", text(a, R.id.subLabel));
        assertEquals(List.of("1", "0"), column(table(a), "passNum"));
        // One pass out of two gives 50.00%.
        assertEquals(List.of("50.00%", "0.00%"), column(table(a), "zm_passRate"));
    }

    @Test
    public void examAnalysisDetailOpensFromTheTable() {
        ExamAnalyseActivity a = openCard("考试分析", ExamAnalyseActivity.class);
        assertEquals(List.of("详情", "详情"), rows(a, "zm_detailBtn"));
        // Tapping the first row's 详情 cell opens that class's detail list, titled with the class
        // name.
        tapCell(table(a), "zm_detailBtn", 0);
        ExamAnalyseDetailListActivity d = launchNext(ExamAnalyseDetailListActivity.class);
        assertEquals(List.of("张晓雨", "刘洋"), rows(d, "uname"));
        assertEquals("临床医学1班", text(d, R.id.tvTitle));
        assertEquals(List.of("50.0", "40.0"), column(table(d), "score"));
        assertEquals(List.of("未批改", "未批改"), column(table(d), "tp_stateStr"));
        assertEquals(List.of("70分钟", "81分钟"), column(table(d), "testTime"));
        // The ranking follows the scores: 50.0 ranks 1 and 40.0 ranks 2.
        assertEquals(List.of("1", "2"), column(table(d), "rankingSum"));
    }

    @Test
    public void studentAnalysisWithSearch() {
        StuAnalyseActivity a = openCard("学生分析", StuAnalyseActivity.class);
        assertEquals(List.of("张晓雨", "刘洋", "陈静"), rows(a, "name"));
        assertEquals(List.of("4", "4", "3"), column(table(a), "shouNum"));
        assertEquals(List.of("3", "3", "0"), column(table(a), "realNum"));
        // Three tests taken out of four gives 75.00%.
        assertEquals(List.of("75.00%", "75.00%", "0.00%"), column(table(a), "zm_testRate"));
        assertEquals(List.of("66.7", "47.7", "0.0"), column(table(a), "avgScore"));
        // The search narrows the list to the one matching student.
        MarkingTest.search(a, "陈静");
        await(() -> column(table(a), "name").size() == 1);
        assertEquals("陈静", column(table(a), "name").get(0));
    }

    @Test
    public void scoreStatisticsWithWeights() {
        ScoreStatisticsActivity a = openCard("成绩统计", ScoreStatisticsActivity.class);
        assertEquals(List.of("张晓雨", "刘洋", "陈静"), rows(a, "name"));
        // The third row has no ordinary or report score, shown as --, and its derived columns come
        // out 0.00.
        assertEquals(List.of("75", "53", "--"), column(table(a), "zm_ordinaryTest"));
        assertEquals(List.of("85", "--", "--"), column(table(a), "zm_reportScore"));
        // ordinary = (K1 + K2 + K3 + exams) / 4, total = ordinary x 20% + report x 20% + final x 60%
        assertEquals(List.of("18.75", "13.25", "0.00"), column(table(a), "zm_ordinaryFinalScore"));
        // First row: 18.75 x 20% = 3.75, plus 85 x 20% = 17, gives 20.75. Second row: 13.25 x 20%
        // = 2.65 with no report score.
        assertEquals(List.of("20.75", "2.65", "0.00"), column(table(a), "zm_finalScore"));

        // Tapping a total opens a dialog that breaks down that student's sum.
        tapCell(table(a), "zm_finalScore", 0);
        Dialog show = ShadowDialog.getLatestDialog();
        assertEquals("张晓雨的总分", dialogText(show, R.id.title));
        assertEquals("18.75分 x 20% = 3.75分", dialogText(show, R.id.ordinaryLabel));
        assertEquals("20.75分", dialogText(show, R.id.sumLabel));
        show.dismiss();

        setWeights(a, "10", "30", "60");
        // With 10/30/60, 18.75 x 10% + 85 x 30% = 1.875 + 25.5 = 27.375, shown as 27.38; 13.25 x
        // 10% = 1.325, shown as 1.33.
        assertEquals(List.of("27.38", "1.33", "0.00"), column(table(a), "zm_finalScore"));
    }

    /** The 权重 dialog: three percentages, then 确定. */
    private static Dialog setWeights(Activity a, String ordinary, String report, String semester) {
        // mTvRight2 opens the weight dialog, and waiting for its title makes sure it is showing
        // before the latest dialog is taken.
        a.findViewById(R.id.mTvRight2).performClick();
        await(() -> findText("成绩权重设置(%)") != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // Each container holds a CountAddReduceView whose text field receives the typed
        // percentage.
        weight(d, R.id.ordinaryViewContainer).setText(ordinary);
        weight(d, R.id.reportViewContainer).setText(report);
        weight(d, R.id.semesterViewContainer).setText(semester);
        d.findViewById(R.id.confirmBtn).performClick();
        // The dialog is returned so callers can check it stayed open after a refused split.
        return d;
    }

    private static TextView weight(Dialog d, int container) {
        return ((CountAddReduceView) ((LinearLayout) d.findViewById(container)).getChildAt(0)).getCountTextField();
    }

    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void oneStudentsScoreRecords() {
        ScoreStatisticsActivity a = openCard("成绩统计", ScoreStatisticsActivity.class);
        rows(a, "name");
        // Tapping the first student's ordinary score opens that student's exam list.
        tapCell(table(a), "zm_ordinaryTest", 0);
        ScoreStatisticsExamListActivity d = launchNext(ScoreStatisticsExamListActivity.class);
        assertEquals(List.of("第一章课前检测", "病理学第一章测验"), rows(d, "name"));
        assertEquals(List.of("待阅卷", "已批改"), column(table(d), "zm_stateStr"));
        // An exam still waiting for marking has no score, shown as --.
        assertEquals(List.of("--", "75"), column(table(d), "score"));
    }

    @Test
    public void studyStatisticsPerCourseWithDrillDown() {
        StatisticsStudyStatsActivity a = openSideMenu(R.id.studyBtn, StatisticsStudyStatsActivity.class);
        List<String> courses = rows(a, "courseName");
        // The first level lists six courses, each name ending in > because it leads one level
        // deeper.
        assertEquals(6, courses.size());
        assertEquals("病理学 >", courses.get(0));
        assertEquals("星禾医学院", text(a, R.id.orgTV));
        assertEquals("16.67%", column(table(a), "zm_spCount").get(0));
        assertEquals("2次", column(table(a), "slidesWatchCount").get(0));
        tapCell(table(a), "courseName", 0);
        // Tapping a course opens the same activity one level down, listing its chapters with the
        // course as title and the first filter row hidden.
        StatisticsStudyStatsActivity second = launchNext(StatisticsStudyStatsActivity.class);
        assertEquals(List.of("第一章 细胞和组织的适应与损伤 >", "第二章 损伤的修复 >", "第三章 局部血液循环障碍 >"), rows(second, "courseName"));
        assertEquals("病理学", text(second, R.id.tvTitle));
        assertEquals(android.view.View.GONE, second.findViewById(R.id.firstFilterLayout).getVisibility());
        assertEquals("33.33%", column(table(second), "zm_spCount").get(0));
    }

    @Test
    public void studyStatisticsStudentList() {
        StatisticsStudyStatsActivity a = openSideMenu(R.id.studyBtn, StatisticsStudyStatsActivity.class);
        rows(a, "courseName");
        // The first course's zm_stulist cell opens its student list.
        tapCell(table(a), "zm_stulist", 0);
        StatisticsStudyStatsStudentListActivity s = launchNext(StatisticsStudyStatsStudentListActivity.class);
        assertEquals(List.of("张晓雨", "刘洋", "陈静"), rows(s, "name"));
        assertEquals("病理学", text(s, R.id.tvTitle));
        assertEquals(List.of("25.00%", "25.00%", "0.00%"), column(table(s), "zm_spCount"));
        assertEquals(List.of("3次", "1次", "1次"), column(table(s), "dengLuCiShu"));
        // Times under an hour show in minutes and longer ones in hours, both to two decimals, as
        // in 2.25小时 and 20.00分钟.
        assertEquals(List.of("2.25小时", "20.00分钟", "15.00分钟"), column(table(s), "zm_dengLuShiChang"));
    }

    @Test
    public void teacherWorkload() {
        StatisticsTeacWorkloadActivity a = openSideMenu(R.id.workLoadBtn, StatisticsTeacWorkloadActivity.class);
        assertEquals(List.of("王敏", "李强"), rows(a, "name"));
        assertEquals(List.of("24次", "5次"), column(table(a), "questionCount"));
        assertEquals(List.of("10次", "0次"), column(table(a), "examCount"));
        assertEquals(List.of("3次", "1次"), column(table(a), "dengLuShu"));
        assertEquals(List.of("2.50小时", "40.00分钟"), column(table(a), "zm_dengLuShiChang"));
        MarkingTest.search(a, "李强");
        // The search narrows the workload table to one teacher.
        await(() -> column(table(a), "name").size() == 1);
    }

    @Test
    public void weightRulesEmptySearchAndServerErrors() {
        ScoreStatisticsActivity a = openCard("成绩统计", ScoreStatisticsActivity.class);
        rows(a, "name");
        Dialog d = setWeights(a, "30", "30", "30");
        // 30 + 30 + 30 is 90, so the confirm is refused with a toast, the sum label reads 90% and
        // the dialog stays open.
        assertEquals("权重总和必须是100，请重新调整", ShadowToast.getTextOfLatestToast());
        assertEquals("90%", dialogText(d, R.id.sumRateLabel));
        assertTrue(d.isShowing());
        d.dismiss();
        setWeights(a, "2", "78", "20"); // any whole split of 100 is taken
        // With 2/78/20, 18.75 x 2% + 85 x 78% = 0.375 + 66.3 = 66.675, shown as 66.68, and the
        // second row's 13.25 x 2% comes out as 0.26.
        assertEquals(List.of("66.68", "0.26", "0.00"), column(table(a), "zm_finalScore"));

        MarkingTest.search(a, " ");
        // A query of only a space is refused with a toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        server.stop();
        MarkingTest.search(a, "刘洋");
        // With the server stopped the search request fails, the error toast appears and the table
        // keeps its three earlier rows.
        await(() -> "访问出错".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, column(table(a), "name").size());
    }
}
