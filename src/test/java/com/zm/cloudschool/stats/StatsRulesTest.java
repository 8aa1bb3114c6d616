/*
 * Drives the statistics tab to check three rules of the study panel. First, a date range filters
 * only once both ends are set, and the end picker cannot go before the start. Second,
 * pull-to-refresh rereads records added to the server's tables. Third, a counter whose request
 * throws keeps its text while the other counters fill. Each test opens the panel through openTotal
 * and reads counters through the StatsTest helpers.
 */
package com.zm.cloudschool.stats;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.fragment.home.StatsStudyTotalView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** The rules the statistics tab rests on: the date range, refreshing, a failing counter. */
public class StatsRulesTest extends AppTestBase {

    @Test
    public void dateRangeFiltersOnlyWithBothEndsAndEndStartsAtTheStart() {
        StatsStudyTotalView total = openTotal();
        StatsTest.assertCount("4次", total, R.id.stu_dlzcs);
        click(total, R.id.selectStartTimeBtn);
        StatsTest.pickDate(2024, 3, 2);
        // Confirming a start date opens the end picker by itself, so the latest dialog is that
        // picker, and its wheel starts at the chosen day, 2.
        DatePicker end = (DatePicker) ShadowDialog.getLatestDialog();
        assertEquals("结束时间", end.getTitleView().getText().toString());
        assertEquals(2, end.getWheelLayout().getStartValue().getDay()); // no end before the start
        // Cancelling leaves only the start set, so the start button shows the date while the end
        // button keeps its placeholder text.
        end.getCancelView().performClick();
        assertText("2024-03-02", total, R.id.selectStartTimeBtn);
        assertText("结束时间", total, R.id.selectEndTimeBtn);

        click(total, R.id.selectEndTimeBtn);
        StatsTest.pickDate(2024, 3, 5);
        // With both ends set, from 2024-03-02 to 2024-03-05, only two of the four logins fall
        // inside the range.
        StatsTest.assertCount("2次", total, R.id.stu_dlzcs);
    }

    @Test
    public void pullToRefreshRereadsWhatTheServerHolds() {
        StatsStudyTotalView total = openTotal();
        StatsTest.assertCount("4次", total, R.id.stu_dlzcs);
        Map<String, Object> login = new LinkedHashMap<>(); // the student signs in on another device
        login.put("userUuid", server.db.find("users", "username", STUDENT).get("uuid"));
        login.put("createTime", "2024-03-09 08:00:00");
        login.put("seconds", 1800);
        server.db.table("loginLogs").add(login);
        // The added record raises the count from 4 to 5 and the time from 2.25 to 2.75 hours,
        // since 1800 seconds is half an hour, so the refresh must ask the server again.
        refresh(total);
        StatsTest.assertCount("5次", total, R.id.stu_dlzcs);
        StatsTest.assertCount("2.75小时", total, R.id.stu_dlzsc);
    }

    @Test
    public void failingCounterKeepsItsTextWhileOthersShow() {
        // The login-count route throws, so the time block still shows 2.25 hours while the count
        // block stays at 0次.
        server.route("StudyStatistics/getDengLuCiShu", c -> { throw new IllegalStateException("down"); });
        StatsStudyTotalView total = openTotal();
        StatsTest.assertCount("2.25小时", total, R.id.stu_dlzsc);
        StatsTest.assertCount("0次", total, R.id.stu_dlzcs);
    }

    private StatsStudyTotalView openTotal() {
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_main)).getChildAt(0)).getChildAt(2).performClick();
        waitUntil(() -> ((ViewGroup) home.findViewById(R.id.totalViewContainer)).getChildCount() == 1);
        return (StatsStudyTotalView) ((ViewGroup) home.findViewById(R.id.totalViewContainer)).getChildAt(0);
    }

    /** Pulls the statistics page down. */
    private static void refresh(StatsStudyTotalView total) {
        android.view.View v = total;
        while (!(v instanceof SmartRefreshLayout)) v = (android.view.View) v.getParent();
        ((SmartRefreshLayout) v).autoRefresh();
        waitUntil(() -> true);
    }
}
