/*
 * Drives the student's practice and exam screens under Robolectric against the in-test server,
 * checking the rules those screens enforce. Each test logs in through the StudentSpaceTestBase
 * helpers, taps its way to a screen, then reads toasts, dialogs or the server's tables to see the
 * outcome. Server failures are simulated by replacing a route with a handler that throws. The exam
 * tests edit or read the server's rows for exam 5002 and user 21 directly.
 */
package com.zm.cloudschool.studyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.AppForegroundCallback;
import com.zm.cloudschool.ui.activity.studyspace.ExamActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExamCenterActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseChapterListActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseQuesActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseSelCourseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Db;

/** The rules the student's screens rest on, and what they do when the server fails. */
public class StudentRulesTest extends StudentSpaceTestBase {

    @Test
    public void practiceCountAndAnswersAreCheckedBeforeConfirming() {
        ExerciseChapterListActivity list = chapterList();
        // Row 1 of the chapter list opens the practice-mode dialog that the next lines drive.
        clickRow(rows(list.getWindow().getDecorView(), R.id.rvTestList, 4), 1);
        Dialog mode = ShadowDialog.getLatestDialog();
        // Random mode must be chosen before typing, so that the count field is the one the check
        // applies to.
        mode.findViewById(R.id.ll_mode_random).performClick();
        ((EditText) mode.findViewById(R.id.editTextNumber)).setText("99");
        // 99 was typed but 10 is read back, so the field limits the count to 10.
        assertEquals("10", ((EditText) mode.findViewById(R.id.editTextNumber)).getText().toString());
        // Tapping fixed mode is what starts practice and opens the question screen.
        mode.findViewById(R.id.ll_mode_fixed).performClick();
        ExerciseQuesActivity ques = launchNext(ExerciseQuesActivity.class);
        ViewPager2 pager = ques.findViewById(R.id.viewPager);
        waitUntil(() -> texts(page(pager, 0)).contains("1. "));
        // question 5 is a 多选题 (A/B/D)
        pager.setCurrentItem(4, false);
        // setCurrentItem without smooth scroll binds page 4 directly, and the wait lets its text
        // render before it is read.
        waitUntil(() -> texts(page(pager, 4)).contains("5. 下列属于可逆性损伤的有"));
        View q = page(pager, 4);
        q.findViewById(R.id.confirmTV).performClick();
        // Confirming with nothing selected is refused with a toast.
        assertEquals("请完成问题后确认答案", ShadowToast.getTextOfLatestToast());
        option(q, 0, 0).performClick();
        q.findViewById(R.id.confirmTV).performClick();
        // A single option on a multi-choice question is refused too.
        assertEquals("这是一道多选题", ShadowToast.getTextOfLatestToast());
        option(q, 0, 1).performClick();
        // Options 0, 1 and 3 are A, B and D, the full correct set, so the confirm is accepted and
        // the correct count rises to 1.
        option(q, 0, 3).performClick();
        q.findViewById(R.id.confirmTV).performClick();
        assertEquals("正确", ShadowToast.getTextOfLatestToast());
        assertText("1", ques.getWindow().getDecorView(), R.id.corrCountTV);
    }

    @Test
    public void serverErrorsAreToldAndTheLoadingDialogCloses() {
        // Both routes throw, so the exam list and the practice question list each get a failed
        // request.
        server.route("exam/queryExamList.app", c -> { throw new IllegalStateException("数据库不可用"); });
        server.route("queryCourseidOrChapterQuestionidList.app", c -> { throw new IllegalStateException("数据库不可用"); });
        RecyclerView tiles = studySpace();
        clickRow(tiles, "考试中心");
        ExamCenterActivity centre = launchNext(ExamCenterActivity.class);
        waitUntil(() -> "访问出错".equals(ShadowToast.getTextOfLatestToast()));
        // Asking for at least 0 rows only waits for an adapter to exist; the list must then stay
        // empty after the error.
        assertEquals(0, rows(fragmentPage(centre, R.id.mVpExamination, 0), R.id.mRcvExamination, 0).getAdapter().getItemCount());
        // practice: the question list fails
        clickRow(tiles, "在线练习");
        ExerciseSelCourseActivity sel = launchNext(ExerciseSelCourseActivity.class);
        clickRow(rows(fragmentPage(sel, R.id.mVpExamination, 0), R.id.recyclerView, 1), "病理学");
        ExerciseChapterListActivity list = launchNext(ExerciseChapterListActivity.class);
        clickRow(rows(list.getWindow().getDecorView(), R.id.rvTestList, 4), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_mode_fixed).performClick();
        ExerciseQuesActivity ques = launchNext(ExerciseQuesActivity.class);
        // LoadingDialog is matched by class simple name; the wait fails if such a dialog is left
        // showing after the error.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.getClass().getSimpleName().equals("LoadingDialog")));
        // No questions were loaded, so the total reads 0.
        assertText("0", ques.getWindow().getDecorView(), R.id.totalCountTV);
    }

    @Test
    public void lateEntryIsRefused() {
        // put changes the server's stored row in place, so the app reads the 10-minute limit on
        // its next request.
        stored("exams", "id", "5002").put("markingTime", 10); // it started 30 minutes ago
        ExamActivity exam = openExam(openTile("考试中心", ExamCenterActivity.class));
        // The dialog's texts are joined by the " | " separator of texts() and must match exactly.
        assertEquals(" | 无法参加考试​ | 开考后10分钟禁止考试 | 确认 |", dialogTexts());
        clickText(dialogView(), "确认");
        assertTrue(exam.isFinishing());
    }

    @Test
    public void pageSwitchAllowanceRunsOutAndHandsThePaperIn() throws Exception {
        // Clears the static callback before the exam starts, so the switch counter starts from its
        // first value.
        freshForegroundCallback();
        ExamActivity exam = startExam(openTile("考试中心", ExamCenterActivity.class));
        // init is called after the static instance was cleared, so the callback used below is the
        // one it returns now.
        AppForegroundCallback app = AppForegroundCallback.init(App.getInstance());
        switchAway(app, exam);
        // After one switch, 4 are left.
        assertTrue(dialogTexts().contains(" | 你还可以切换4次页面，当剩余0次时试卷将会自动提交 |"));
        // The remaining count also reaches the server's saved exam JSON.
        waitUntil(() -> saved().contains("\"swappableSize\":4"));
        // Five more switches, six in all, go past the point where the count reaches 0; only the
        // final dialog is checked.
        for (int i = 0; i < 5; i++) switchAway(app, exam);
        assertTrue(dialogTexts().contains(" | 页面切换次数全部用完，试卷已自动提交，点击确认返回 |"));
        // The hand-in is complete once the server's examTests row for exam 5002 exists with comp
        // set to "y".
        waitUntil(() -> stored("examTests", "eid", "5002") != null && "y".equals(stored("examTests", "eid", "5002").get("comp")));
        // Db.str lets the stored userid be compared as the string "21".
        assertEquals("21", Db.str(stored("examTests", "eid", "5002").get("userid")));
        clickText(dialogView(), "确认");
        assertTrue(exam.isFinishing());
    }

    /** The app goes to the background and comes back (the system's lifecycle callbacks). */
    private static void switchAway(AppForegroundCallback app, ExamActivity exam) {
        // A stop followed by a start is the sequence that counts as one page switch.
        app.onActivityStopped(exam);
        app.onActivityStarted(exam);
        // Runs the main-looper work the callbacks posted, so their dialogs are showing before the
        // caller reads them.
        idle();
    }

    /** The callback is a static of the app process; each test is a new process. */
    private static void freshForegroundCallback() throws Exception {
        java.lang.reflect.Field f = AppForegroundCallback.class.getDeclaredField("instance");
        // The field is private, so it must be made accessible before it can be set.
        f.setAccessible(true);
        // With a static field the receiver is ignored, so null is passed; setting null clears the
        // instance.
        f.set(null, null);
    }
}
