/*
 * Checks the home screen's statistics tab for a student and a teacher, and the two detail screens
 * it opens: a material pie chart with a legend and an upload line chart. Tests log in and open the
 * tab through openStats, then drive tree popups and date pickers with pick and pickDate. They read
 * counters with assertCount, which polls a block's countLabel. Expected upload numbers are
 * recomputed by uploads from the server's slides and coursewares tables, so chart checks follow
 * whatever those tables hold.
 */
package com.zm.cloudschool.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.zm.cloudschool.clinical.ClinicalTest;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.fragment.home.StatsStudyTotalView;
import com.zm.cloudschool.ui.fragment.home.StatsStudyWorkloadView;
import com.zm.cloudschool.ui.fragment.home.SucaiPieChartDetailActivity;
import com.zm.cloudschool.ui.fragment.home.UploadSuCaiLineChartDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Statistics tab (job 18) and its two detail screens (jobs 19, 20). */
public class StatsTest extends AppTestBase {

    @Test
    public void studentSeesOwnStudyPanelOnly() {
        HomeActivity home = openStats(STUDENT, STUDENT_PWD);
        StatsStudyTotalView total = (StatsStudyTotalView) ((ViewGroup) home.findViewById(R.id.totalViewContainer)).getChildAt(0);
        assertText("我的学习情况统计", total, R.id.title);
        assertCount("4次", total, R.id.stu_dlzcs); // three seeded logins and this one
        assertCount("2.25小时", total, R.id.stu_dlzsc);
        assertEquals("我的上传笔记", ((TextView) total.findViewById(R.id.time_scbj).findViewById(R.id.title)).getText().toString());
        assertCount("2次", total, R.id.time_scbj);
        assertCount("1次", total, R.id.time_wcsybg);
        // The material label comes from a request of its own, so it is polled rather than read
        // once.
        waitUntil(() -> ((TextView) total.findViewById(R.id.sucaiStuCountLabel)).getText().toString().equals("我的观看素材总数：5个"));
        assertPieMatchesLabel(total);
        // A student gets no organisation filter, and nothing is added to the workload container.
        assertEquals(View.GONE, total.findViewById(R.id.selectOrgBtn).getVisibility());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.workloadViewContainer)).getChildCount());
    }

    @Test
    public void teacherFiltersStudyPanelByOrganisationCourseAndDates() {
        HomeActivity home = openStats(TEACHER, TEACHER_PWD);
        StatsStudyTotalView total = (StatsStudyTotalView) ((ViewGroup) home.findViewById(R.id.totalViewContainer)).getChildAt(0);
        assertText("学生学习情况统计", total, R.id.title);
        assertCount("5次", total, R.id.stu_dlzcs); // every student's logins
        assertCount("2.83小时", total, R.id.stu_dlzsc); // the first load's answers all landed
        waitForLabel(total, "学生观看素材总数：7个");

        click(total, R.id.selectOrgBtn);
        // Four levels down to one class narrow the login count from 5 to 1 and the time to a
        // quarter hour.
        pick("星禾医学院", "基础医学院", "2022级", "临床医学2班");
        assertText("临床医学2班", total, R.id.orgTV);
        assertCount("1次", total, R.id.stu_dlzcs);
        assertCount("0.25小时", total, R.id.stu_dlzsc);
        waitForLabel(total, "学生观看素材总数：1个"); // each filter's answers land before the next filter

        click(total, R.id.selectOrgBtn);
        // Picking only the top node widens the filter back to the whole college, which restores
        // the count of 5.
        pick("星禾医学院");
        assertCount("5次", total, R.id.stu_dlzcs);
        waitForLabel(total, "学生观看素材总数：7个");
        click(total, R.id.selectCourseBtn);
        pick("基础医学", "病理学");
        assertText("病理学", total, R.id.courseTV);
        assertCount("3次", total, R.id.time_scbj); // notes in the course's chapters
        waitForLabel(total, "学生观看素材总数：5个");
        assertPieMatchesLabel(total);

        click(total, R.id.selectStartTimeBtn);
        pickDate(2024, 3, 1); // the start picker hands over to the end picker
        pickDate(2024, 3, 2);
        // The end date lands on the end button, and the range 2024-03-01 to 2024-03-02 keeps 3 of
        // the 5 logins.
        assertText("2024-03-02", total, R.id.selectEndTimeBtn);
        assertCount("3次", total, R.id.stu_dlzcs);
        // Clearing resets the start button to its placeholder and drops the date filter.
        click(total, R.id.selectTimeBtnClean);
        assertText("开始时间", total, R.id.selectStartTimeBtn);
        assertCount("5次", total, R.id.stu_dlzcs);
    }

    /**
     * Polls the material-count label until it reads the given text; unlike assertCount, it does
     * not repeat the check with assertEquals.
     */
    private static void waitForLabel(View total, String text) {
        waitUntil(() -> ((TextView) total.findViewById(R.id.sucaiStuCountLabel)).getText().toString().equals(text));
    }

    @Test
    public void teacherWorkloadPanelCountsOwnWorkAndCharts() {
        HomeActivity home = openStats(TEACHER, TEACHER_PWD);
        StatsStudyWorkloadView work = (StatsStudyWorkloadView) ((ViewGroup) home.findViewById(R.id.workloadViewContainer)).getChildAt(0);
        assertCount("3次", work, R.id.stu_dlzcs); // two seeded logins and this one
        assertCount("1次", work, R.id.time_pgsybg);
        // The expected label is built from uploads(null), which is the teacher's whole upload
        // count in the server tables.
        String uploads = "我的上传素材总数量：" + uploads(null) + "个";
        waitUntil(() -> uploads.equals(((TextView) work.findViewById(R.id.sucaiTotalCountLabel)).getText().toString()));
        LineChart chart = work.findViewById(R.id.chart);
        waitUntil(() -> chart.getData() != null);
        assertEquals(31, chart.getData().getDataSetByIndex(0).getEntryCount()); // the last 30 days by day

        click(work, R.id.selectStartTimeBtn);
        pickDate(2023, 11, 1);
        pickDate(2024, 2, 29);
        // From 2023-11-01 to 2024-02-29 spans four months, so the chart switches to one point per
        // month: November, December, January and February.
        waitUntil(() -> chart.getData().getDataSetByIndex(0).getEntryCount() == 4); // by month
        // The first point, November, must equal the uploads whose date starts with 2023-11.
        assertEquals(uploads("2023-11"), (int) chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY());

        click(work, R.id.selectStartTimeBtn); // by day: a range holds its end day, whatever the pickers' instants
        // The start date is picked at 900 to 999 ms past a second and the end date at 0 to 99 ms,
        // so the end instant's milliseconds lie below the start's; 1 to 10 October must still give
        // ten daily points.
        atMillis(900, 1000);
        pickDate(2023, 10, 1);
        atMillis(0, 100);
        pickDate(2023, 10, 10);
        waitUntil(() -> chart.getData().getDataSetByIndex(0).getEntryCount() == 10);
        click(work, R.id.selectStartTimeBtn); // one day: one point
        pickDate(2023, 10, 5);
        pickDate(2023, 10, 5);
        waitUntil(() -> chart.getData().getDataSetByIndex(0).getEntryCount() == 1);
        // Renders the chart onto a bitmap so its drawing code runs on the final data.
        draw(chart);
    }

    @Test
    public void materialDetailShowsTypesWithShares() {
        HomeActivity home = openStats(TEACHER, TEACHER_PWD);
        StatsStudyTotalView total = (StatsStudyTotalView) ((ViewGroup) home.findViewById(R.id.totalViewContainer)).getChildAt(0);
        click(total, R.id.selectOrgBtn);
        pick("星禾医学院", "基础医学院", "2022级", "临床医学2班");
        // Narrowing to one class first means the detail screen opens with a single watched
        // material.
        waitUntil(() -> ((TextView) total.findViewById(R.id.sucaiStuCountLabel)).getText().toString().equals("学生观看素材总数：1个"));
        click(total, R.id.detailBtn);

        SucaiPieChartDetailActivity d = launchNext(SucaiPieChartDetailActivity.class);
        assertText("素材统计详情", d.getWindow().getDecorView(), R.id.tvTitle);
        waitUntil(() -> ((TextView) d.findViewById(R.id.sucaiStuCountLabel)).getText().toString().equals("学生观看素材总数：1个"));
        PieChart pie = d.findViewById(R.id.aaChartView);
        waitUntil(() -> pie.getData() != null);
        int sum = 0;
        // Sums the slices as whole numbers; the total label must equal this sum.
        for (int i = 0; i < pie.getData().getDataSet().getEntryCount(); i++) sum += (int) pie.getData().getDataSet().getEntryForIndex(i).getY();
        assertText("平台素材总数量：" + sum + "个", d.getWindow().getDecorView(), R.id.sucaiTotalCountLabel);
        RecyclerView legend = d.findViewById(R.id.recyclerView);
        PieEntry first = pie.getData().getDataSet().getEntryForIndex(0);
        View cell = ClinicalTest.row(legend, 0);
        assertText(first.getLabel() + "(" + (int) first.getY() + ")", cell, R.id.nameLabel);
        // The share is the slice's value over the sum, times 100, to two decimals; for example 3
        // out of 12 gives 25.00%.
        assertText(String.format("%.2f", first.getY() / sum * 100) + "%", cell, R.id.percentLabel);
        // There is one legend row per slice.
        assertEquals(pie.getData().getDataSet().getEntryCount(), legend.getAdapter().getItemCount());
    }

    @Test
    public void uploadDetailChartsByDayMonthAndYear() {
        HomeActivity home = openStats(TEACHER, TEACHER_PWD);
        StatsStudyWorkloadView work = (StatsStudyWorkloadView) ((ViewGroup) home.findViewById(R.id.workloadViewContainer)).getChildAt(0);
        click(work, R.id.detailBtn);
        UploadSuCaiLineChartDetailActivity d = launchNext(UploadSuCaiLineChartDetailActivity.class);
        View root = d.getWindow().getDecorView();
        waitUntil(() -> ("我的上传素材总数量：" + uploads(null) + "个").equals(((TextView) d.findViewById(R.id.sucaiTotalCountLabel)).getText().toString()));
        waitUntil(() -> "本月上传素材总数量：0个".equals(((TextView) d.findViewById(R.id.sucaiThisMonthCountLabel)).getText().toString())); // a request of its own
        LineChart chart = d.findViewById(R.id.chart);
        // Before any range is chosen the chart holds 31 daily points, the same default as the
        // panel.
        waitUntil(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() == 31);

        click(root, R.id.selectTimeBtn);
        pickDate(2023, 11, 1);
        pickDate(2024, 3, 31);
        // Both dates show in the title, and a range over several months switches the type button
        // to 按月查询.
        assertText("从 2023-11-01\n到 2024-03-31", root, R.id.selectTimeBtnTitle);
        assertText("按月查询", d.findViewById(R.id.selectDateTypeBtn), R.id.text);
        // November through March is five months, so there are five points.
        waitUntil(() -> chart.getData().getDataSetByIndex(0).getEntryCount() == 5);
        assertEquals(uploads("2023-11"), (int) chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY());

        click(root, R.id.selectDateTypeBtn);
        // The type popup's 按年查询 entry regroups the same range into 2023 and 2024, which gives two
        // points.
        ClinicalTest.clickText(ClinicalTest.popup(), "按年查询");
        waitUntil(() -> chart.getData().getDataSetByIndex(0).getEntryCount() == 2);
        assertEquals(uploads("2023"), (int) chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY());
        // Clearing resets the title to its placeholder and goes back to the default range.
        click(root, R.id.selectTimeBtnClean);
        assertText("选择时间", root, R.id.selectTimeBtnTitle);
        waitForNetwork(); // the last 30 days by year: one point, two in January
        draw(chart);
    }

    // ------------------------------------------------------------------ steps

    private HomeActivity openStats(String account, String pwd) {
        // Logs in, taps the third tab and waits until the study panel is in its container, so
        // callers can read child 0 at once.
        HomeActivity home = loginAs(account, pwd);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_main)).getChildAt(0)).getChildAt(2).performClick();
        waitUntil(() -> ((ViewGroup) home.findViewById(R.id.totalViewContainer)).getChildCount() == 1);
        return home;
    }

    /** Waits for a counter block of a panel to show the expected text. */
    static void assertCount(String expected, View panel, int block) {
        // If the wait ends in an AssertionError, the check is repeated with assertEquals so the
        // report names the expected and the shown text.
        try {
            waitUntil(() -> expected.equals(count(panel, block)));
        } catch (AssertionError e) {
            assertEquals(expected, count(panel, block));
        }
    }

    static String count(View panel, int block) {
        // Each counter block is a layout whose countLabel holds the value text, such as 4次 or
        // 2.25小时.
        return ((TextView) panel.findViewById(block).findViewById(R.id.countLabel)).getText().toString();
    }

    /** Picks nodes of the open tree popup, one column after the other. */
    static void pick(String... labels) {
        // The popup is fetched once and reused for every level, so all labels must belong to that
        // one popup.
        View popup = ClinicalTest.popup();
        for (String label : labels) {
            ClinicalTest.clickText(popup, label);
            waitForNetwork(); // every level reloads the panel: its answers land before the next
        }
    }

    /** Waits until the clock's milliseconds lie in [from, to): date pickers keep the instant's. */
    static void atMillis(int from, int to) {
        long ms;
        // Busy-waits on the wall clock; with from 900 and to 1000 it returns only once the current
        // second is past 900 ms.
        do ms = System.currentTimeMillis() % 1000; while (ms < from || ms >= to);
    }

    static void draw(View chart) {
        // Bitmap.createBitmap throws on a zero width or height, so the chart must already be laid
        // out.
        chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** Turns the open date picker to the date and confirms. */
    static void pickDate(int year, int month, int day) {
        // Waits until a DatePicker is the latest dialog and showing, which also covers the end
        // picker that opens after the start picker confirms.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePicker && ShadowDialog.getLatestDialog().isShowing());
        DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog();
        // Setting the wheel's default value turns it to the date, and the OK click then reports
        // that date as chosen.
        picker.getWheelLayout().setDefaultValue(DateEntity.target(year, month, day));
        picker.getOkView().performClick();
        waitUntil(() -> true);
    }

    private static void assertPieMatchesLabel(StatsStudyTotalView total) {
        PieChart pie = total.findViewById(R.id.aaChartView);
        waitUntil(() -> pie.getData() != null);
        int sum = 0;
        for (int i = 0; i < pie.getData().getDataSet().getEntryCount(); i++) sum += (int) pie.getData().getDataSet().getEntryForIndex(i).getY();
        // A positive sum keeps an empty chart from passing by comparing zero with zero.
        assertTrue(sum > 0);
        assertEquals("平台素材总数量：" + sum + "个", ((TextView) total.findViewById(R.id.sucaiTotalCountLabel)).getText().toString());
        // The centre text carries the same sum as the total label.
        assertEquals("" + sum, pie.getCenterText().toString());
    }

    /** The teacher's uploads the server holds (slides and courseware), all or of one month/year prefix. */
    private int uploads(String prefix) {
        // Counts slides whose createUser matches the teacher's id and whose createTime text starts
        // with the prefix; a null prefix counts all.
        int n = 0;
        for (java.util.Map<String, Object> r : server.db.table("slides")) {
            if ("6f1d2a90-0b7e-4c11-9a11-000000000011".equals(r.get("createUser")) && (prefix == null || String.valueOf(r.get("createTime")).startsWith(prefix))) n++;
        }
        for (java.util.Map<String, Object> r : server.db.table("coursewares")) {
            // Coursewares keep createdate as epoch milliseconds, formatted as yyyy-MM-dd in the
            // default time zone before the prefix test; for example, 2023-11 matches any day of
            // November 2023.
            String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(String.valueOf(r.get("createdate")))));
            // The id is matched as text, so both 11 and 11.0 count as the teacher's.
            if (String.valueOf(r.get("fuserid")).matches("11(\\.0)?") && (prefix == null || day.startsWith(prefix))) n++;
        }
        return n;
    }
}
