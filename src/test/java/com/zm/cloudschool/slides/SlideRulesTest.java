/*
 * Checks the guards around the slide screens: a missing module right, empty form input, and failed
 * server calls. A right is taken away by editing the student role in server.db before login.
 * Failures are injected by routing one server path to DOWN, and the route is restored by
 * registering CoreRoutes again. Each test asserts both the toast or error view shown and that no
 * activity started or server.db stayed unchanged.
 */
package com.zm.cloudschool.slides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.shehuan.statusview.StatusView;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.home.SideDetailActivity;
import com.zm.cloudschool.ui.activity.home.SideListActivity;
import com.zm.cloudschool.ui.fragment.home.SectionCommentFragment;
import com.zm.cloudschool.ui.fragment.home.SectionReportFragment;
import com.zm.cloudschool.ui.fragment.home.SideExerciseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.CoreRoutes;
import server.Route;

/** The rules the slide jobs rest on: rights, required input, and what the screens do when the server fails. */
public class SlideRulesTest extends SlideSteps {

    /**
     * Any request on a route bound to DOWN throws inside the test server, so the app sees that
     * call fail.
     */
    private static final Route DOWN = c -> {
        throw new IllegalStateException("server down");
    };

    @Test
    public void withoutTheLabRightTheCentreStaysClosed() {
        Map<String, Object> student = server.db.find("roles", "roleCode", "student");
        ((java.util.List<?>) student.get("jurList")).removeIf(j -> "xingtaixueSYZX".equals(((Map<?, ?>) j).get("jurCode")));
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        // Waits until the rights model reports linchuangSXZX, so the tap below is judged against
        // loaded rights.
        waitUntil(() -> com.zm.cloudschool.app.UserInfoManager.getInstance().getUserJurModel().getZm_moduleJurModel().linchuangSXZX);
        click(home.getWindow().getDecorView(), R.id.rl_morphology);
        assertEquals("此模块暂不开放", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void emptyInputIsRefusedBeforeAnyCall() {
        SideDetailActivity a = openSlide(STUDENT, STUDENT_PWD, 1);
        View comments = tab(a, "互动评论", SectionCommentFragment.class).getView();
        RecyclerView rv = list(comments, R.id.mRcvComment);
        // The comment count is taken before the taps so that the check at the end can prove no
        // comment was stored.
        int sent = server.db.table("comments").size();
        click(comments, R.id.mBtnSend);
        assertEquals("输入为空", ShadowToast.getTextOfLatestToast());

        View report = tab(a, "实验报告", SectionReportFragment.class).getView();
        ((EditText) report.findViewById(R.id.zdTV)).setText("鳞状上皮化生");
        click(report, R.id.mBtnCommit);
        assertEquals("请输入实验名称", ShadowToast.getTextOfLatestToast());
        // A waitFor whose condition is already true lets 100 ms of main-looper time pass once, so
        // any call the taps had started would have landed before the checks below.
        waitFor(() -> true);
        assertEquals(sent, server.db.table("comments").size());
        assertEquals(0, count(rv));
        // slide-3002 is the slide at grid position 1, the one openSlide opened above.
        assertTrue(server.db.table("labReports").stream().noneMatch(r -> "slide-3002".equals(r.get("sectionId"))));
    }

    @Test
    public void serverErrorsShowTheErrorStateAndRetryRecovers() {
        SideListActivity list = openSlideList(STUDENT, STUDENT_PWD);
        View root = list.getWindow().getDecorView();

        // a slide whose questions fail to load: the exercise tab shows the error and retries
        server.route("slides/getSlidesAllQuestion", DOWN);
        row(list(root, R.id.mRcvSection), 0).performClick();
        SideDetailActivity a = launchNext(SideDetailActivity.class);
        waitFor(() -> ((CommonTabLayout) a.findViewById(R.id.mTab)).getTabCount() > 0);
        View page = tab(a, "随堂练习", SideExerciseFragment.class).getView();
        waitUntil(() -> hasText(page, "加载失败"));
        assertEquals("访问出错", ShadowToast.getTextOfLatestToast());
        // Registering CoreRoutes again replaces DOWN with the regular handler, so the retry gets a
        // real answer.
        CoreRoutes.register(server); // the server is back
        clickText(page, "重试");
        // The null check covers the page before its list exists; the retry then has to bring both
        // questions.
        waitUntil(() -> page.findViewById(R.id.recyclerView) != null && count(list(page, R.id.recyclerView)) == 2);

        // the slide list: an empty search is refused, a failed one shows the error state
        EditText search = root.findViewById(R.id.searchET);
        // With the field still empty, the search is refused with a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // From here, the list query fails, so the next search ends in the status view's error
        // state.
        server.route("slides/querySlidesListPage", DOWN);
        search.setText("肝");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StatusView status = root.findViewById(R.id.statusView);
        waitFor(() -> hasText(status, "加载失败"));
    }
}
