/*
 * Covers the home shell a logged-in user lands on, each test starting from a fresh login. One test
 * walks the five bottom tabs with their title bars and the double back press that leaves. Others
 * check the statistics side menu by role, the update prompt driven by the server's appConfig row,
 * and the home header's links gated by the role's rights. Server data is changed before login,
 * since the screens read it when they load.
 */
package com.zm.cloudschool.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.flyco.tablayout.CommonTabLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseMoreActivity;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.home.SideCourseSelectActivity;
import com.zm.cloudschool.ui.activity.usercenter.MessageActivity;
import com.zm.cloudschool.ui.fragment.studyspace.StatisticsStudyStatsActivity;
import com.zm.cloudschool.ui.fragment.studyspace.StatisticsTeacWorkloadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The home shell: tabs, the statistics side menu, the update prompt and the home header. */
public class HomeShellTest extends UserCenterSteps {

    @Test
    public void fiveTabsWithTheirTitlesAndBackTwiceLeaves() {
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        CommonTabLayout tabs = home.findViewById(R.id.tab_main);
        String[] titles = {"首页", "云课堂", "统计", "考试", "账号"};
        // null marks tabs 0 and 4, where the title bar stays hidden.
        String[] barTitles = {null, "云课堂", "统计中心", "考试中心", null};
        View bar = home.findViewById(R.id.rvTitle);
        assertEquals(View.GONE, bar.getVisibility());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
            tab(home, i);
            assertEquals(i, tabs.getCurrentTab());
            assertEquals(barTitles[i] == null ? View.GONE : View.VISIBLE, bar.getVisibility());
            if (barTitles[i] != null) assertEquals(barTitles[i], text(v(home), R.id.tvTitle));
        }
        // The first back press only toasts the exit hint; the second finishes the activity.
        home.onBackPressed();
        assertEquals(home.getString(R.string.s_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Opens the side menu by tapping mIvRight and returns its panel; it is opened again before
     * each action.
     */
    private static ViewGroup sideMenu(HomeActivity home) {
        home.findViewById(R.id.mIvRight).performClick();
        return home.findViewById(R.id.rightViewLayout);
    }

    @Test
    public void statisticsSideMenuOpensStudyStatsAndWorkloadForTeachers() {
        HomeActivity home = loginAs(TEACHER, TEACHER_PWD);
        tab(home, 2);
        // Clears starts left by login and the tab switch so nextStartedClass sees only the menu's.
        drainStarted();
        ViewGroup panel = sideMenu(home);
        assertEquals("学习情况统计", text(panel, R.id.studyBtnTitle));
        panel.findViewById(R.id.studyBtn).performClick();
        assertEquals(StatisticsStudyStatsActivity.class.getName(), nextStartedClass());
        sideMenu(home).findViewById(R.id.workLoadBtn).performClick();
        assertEquals(StatisticsTeacWorkloadActivity.class.getName(), nextStartedClass());
        View cover = sideMenu(home).findViewById(R.id.blackCover);
        cover.performClick();
        // Tapping the dark cover closes the menu without starting anything.
        assertNull(nextStartedClass());
    }

    @Test
    public void studentSideMenuHasNoWorkload() {
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        tab(home, 2);
        ViewGroup panel = sideMenu(home);
        // Students get a different title and no workload entry.
        assertEquals("我的学习情况统计", text(panel, R.id.studyBtnTitle));
        assertEquals(View.GONE, panel.findViewById(R.id.workLoadBtn).getVisibility());
    }

    @Test
    public void newerServerConfigPromptsUpdateForcedBelowMinimum() {
        // The server's config row is changed in place before login, so the startup check sees
        // 1.1.8 with code 118.
        Map<String, Object> cfg = server.db.find("appConfig", "proname", "com.zm.cloudschool.college");
        cfg.put("versionNum", "1.1.8");
        cfg.put("alertFlag", "118");
        cfg.put("upDesc", "新增收藏夹");
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        // the privacy consent (an AlertDialog too) stays open under Home: wait for the prompt itself
        settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn) == null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新增收藏夹", text(prompt, android.R.id.message));
        assertEquals("v1.1.8", text(prompt, androidx.appcompat.R.id.alertTitle));
        // A visible negative button means this prompt can be skipped.
        assertEquals(View.VISIBLE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        prompt.dismiss();
        // from the account tab, with a minimum above this version: forced
        cfg.put("minFlag", "118");
        tab(home, 4);
        // The current-version row runs the check again, now against minFlag 118.
        AlertDialog forced = (AlertDialog) dialogAfter(() -> home.findViewById(R.id.mRvCurrentVersion).performClick());
        // Below the minimum the prompt can't be cancelled and has no negative button.
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void homeHeaderOpensMessagesCentresByRightsAndMoreCourses() {
        // the student's role loses the clinical centre
        List<?> rights = (List<?>) server.db.find("roles", "roleCode", "student").get("jurList");
        // Removes the linchuangSXZX right from the student role before login.
        rights.removeIf(j -> "linchuangSXZX".equals(((Map<?, ?>) j).get("jurCode")));
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        // Waits until the rights have loaded, with the morphology centre allowed.
        settle(() -> UserInfoManager.getInstance().getUserJurModel().getZm_moduleJurModel().xingtaixueSYZX);
        drainStarted();
        home.findViewById(R.id.rl_notice).performClick();
        assertEquals(MessageActivity.class.getName(), nextStartedClass());
        home.findViewById(R.id.rl_morphology).performClick();
        assertEquals(SideCourseSelectActivity.class.getName(), nextStartedClass());
        home.findViewById(R.id.rl_clinica_practice).performClick();
        // The clinical centre without its right toasts and starts nothing.
        assertEquals("此模块暂不开放", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedClass());
        home.findViewById(R.id.tv_more).performClick();
        assertEquals(CourseMoreActivity.class.getName(), nextStartedClass());
    }
}
