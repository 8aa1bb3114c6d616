/*
 * Drives the teacher's marking screens and wrong-question statistics through the real UI under
 * Robolectric, with the inherited `server` answering the app's requests. The first half is a
 * toolkit shared with AnalysisTest. `windows()` reads every attached window root by reflection.
 * `findText` and `scrollTo` search those roots, and `scrollTo` steps RecyclerViews row by row when
 * the text is off screen. `tap` climbs from the found text to the nearest clickable ancestor or
 * AdapterView row. `await` lets the main looper's clock advance between polls. The SmartTable
 * helpers read the table's private layout fields to turn a column and row into touch coordinates.
 * The tests then chain `openTile` or `openExaminees` into each screen and check its rows, filters
 * and results.
 */
package com.zm.cloudschool.studyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.login.LoginActivity;
import com.zm.cloudschool.ui.activity.studyspace.CorrectingActivity;
import com.zm.cloudschool.ui.activity.studyspace.CorrectingPaperActivity;
import com.zm.cloudschool.ui.activity.studyspace.CorrectingPersonListActivity;
import com.zm.cloudschool.ui.activity.studyspace.ErrorQuesPersonListActivity;
import com.zm.cloudschool.ui.activity.studyspace.ErrorQuesTeacActivity;
import com.zm.cloudschool.ui.activity.studyspace.ScoreCenterActivity;
import com.zm.cloudschool.utils.HawkUtil;
import com.zm.cloudschool.widget.PhoneInputView;
import com.zm.cloudschool.widget.PwdInputView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Marking management (阅卷管理) and the teacher's wrong-question statistics, against the stand-in server. */
public class MarkingTest extends AppTestBase {

    // ------------------------------------------------------------------ steps shared with AnalysisTest

    /** Teacher login, then the 考试 tab and one of its tiles; returns the screen the tile opens. */
    <T extends Activity> T openTile(String account, String password, String tile, Class<T> screen) {
        loginAs(account, password);
        tap("考试");
        tap(tile);
        return launchNext(screen);
    }

    /** Like waitUntil, but lets the app's clock run too, so its delayed posts (the tree requests start 200 ms late) come due. */
    static void await(java.util.function.BooleanSupplier condition) {
        waitUntil(() -> {
            // Advances the main looper's clock 50 ms on each poll before testing the condition. A
            // plain idle runs only tasks already due, so a post delayed 200 ms comes due after
            // about four polls.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Every window's root view (activities, dialogs, popups), topmost first. */
    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            // `WindowManagerGlobal` is a hidden framework class. Its `mViews` list holds the root
            // view of each attached window and can only be reached by reflection.
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            // Copies the list first, so windows added or removed by work run later cannot disturb
            // the walk below.
            List<View> all = new ArrayList<>((List<View>) f.get(global));
            List<View> out = new ArrayList<>();
            // Walks backwards because later entries were attached later. The result is topmost
            // first, and `findText` and `tap` act on the first match.
            for (int i = all.size() - 1; i >= 0; i--) {
                Activity a = activityOf(all.get(i).getContext());
                // Roots of a finishing activity are skipped, so a screen that has just closed
                // cannot answer a search. Roots whose context chain holds no activity are kept.
                if (a == null || !a.isFinishing()) out.add(all.get(i));
            }
            return out;
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of returning an empty list that would
            // only time out later.
            throw new AssertionError(e);
        }
    }

    private static Activity activityOf(Context c) {
        // Unwraps `ContextWrapper` layers until an `Activity` appears, since a dialog's context
        // can wrap the activity's. Returns null once the chain reaches a base context that is not
        // a wrapper.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    static View findText(View v, String text) {
        // Prunes views that are not shown, so text under a gone or invisible parent never matches.
        if (!v.isShown()) return null;
        // Only whole-text matches count. Searching "期末" does not find a label showing "病理学期末考试".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().replace("\u200b", ""))) return v; // QMUI pads titles
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first matching descendant in drawing order wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = findText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    static View findText(String text) {
        // `windows()` is topmost first, so a dialog or popup showing the text wins over the screen
        // beneath it.
        for (View root : windows()) {
            View v = findText(root, text);
            if (v != null) return v;
        }
        return null;
    }

    /** Scrolls the lists on screen row by row until one shows the text. */
    static boolean scrollTo(String text) {
        // Every shown list in every window is tried in turn. The whole window is searched again
        // after each one-row scroll.
        for (View root : windows()) {
            for (RecyclerView rv : lists(root, new ArrayList<>())) {
                // The condition skips a list with no adapter and re-reads the item count on each
                // step.
                for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                    rv.scrollToPosition(i);
                    // Idles so the rows brought in by the scroll are bound before the search.
                    shadowOf(Looper.getMainLooper()).idle();
                    if (findText(root, text) != null) return true;
                }
            }
        }
        return false;
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        // Only shown lists are collected, but the recursion still enters them, so nested lists are
        // found too.
        if (v instanceof RecyclerView && v.isShown()) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Taps the visible text in the topmost window that shows it: a button, a list row or a tree node. */
    static void tap(String text) {
        // Polls until the text is visible, falling back to scrolling the lists. A label that
        // arrives with a server reply is therefore found once it lands.
        await(() -> findText(text) != null || scrollTo(text));
        // Climbs from the matched view towards the root and clicks the first ancestor that is an
        // AdapterView row or has a click listener. If none qualifies, nothing is clicked.
        for (View v = findText(text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // An AdapterView row reports clicks through `performItemClick` rather than its own
            // listener, so this check comes before the listener check at each level.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        // Idles so the click's handlers, and any screen start they queue, run before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void search(Activity a, String text) {
        // Sets the keyword, then fires the IME search action the same way the keyboard's search
        // key would.
        EditText box = a.findViewById(R.id.searchET);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int rows(RecyclerView rv) {
        // A list with no adapter yet counts as zero rows, so awaits on a row count can poll before
        // data arrives without throwing.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row whose view shows the text, or -1. */
    static int rowOf(RecyclerView rv, int id, String text) {
        // Compares the whole text of one view per row. Each check scrolls that row into view, so
        // the list is left scrolled to the last row checked.
        for (int i = 0; i < rows(rv); i++) if (text.equals(rowText(rv, i, id))) return i;
        return -1;
    }

    /** Text of a view in the given row, once the row is laid out. */
    static String rowText(RecyclerView rv, int pos, int id) {
        // RecyclerView binds only rows near the viewport, so the row is scrolled to and the looper
        // idled before its holder is looked up. A holder that is still missing fails the
        // assertion, which names the row.
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, h);
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    /** Values of one column (by field) in the table stand-in's TableData, as the column formats them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> column(SmartTable<?> t, String field) {
        // Reads values from the table's data model rather than from pixels. Each raw value goes
        // through the column's own `format`, so the strings match what the column would draw.
        Column c = columnOf(t, field);
        List<String> out = new ArrayList<>();
        for (Object row : t.getTableData().getT()) out.add(c.format(c.getData(row)));
        return out;
    }

    static Column<?> columnOf(SmartTable<?> t, String field) {
        assertNotNull("table data", t.getTableData());
        // Returns the first column whose field name matches. No match fails the test and names the
        // field.
        for (Column<?> c : t.getTableData().getColumns()) if (c.getFieldName().equals(field)) return c;
        throw new AssertionError("no column " + field);
    }

    /** Taps a cell through the table stand-in's touch handling, dragging the table first when the column is off screen. */
    static void tapCell(SmartTable<?> t, String field, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        // The index follows the table data's column order, which is also the order of the private
        // `colLefts` and `colWidths` arrays read below.
        int c = t.getTableData().getColumns().indexOf(columnOf(t, field));
        int w = t.getWidth();
        assertTrue("table laid out", w > 0);
        // A tap at the corner comes first, so the table fills the private layout arrays that are
        // read next.
        t.dispatchTouchEvent(down(MotionEvent.ACTION_DOWN, 1, 1));
        t.dispatchTouchEvent(down(MotionEvent.ACTION_UP, 1, 1)); // lays the table out
        int left = ((int[]) field(t, "colLefts"))[c], width = ((int[]) field(t, "colWidths"))[c];
        // `shift` is the column's left edge relative to the visible area: its content position
        // minus the current horizontal scroll. For example, `left` 600 with `offsetX` 0 gives a
        // shift of 600.
        int shift = left - (int) field(t, "offsetX");
        // Drags only when the column sticks out on either side. With width `w` 400 and shift 600,
        // the drag starts at x 399 and moves to -201, scrolling the content 600 left. With shift
        // -150, it starts at 0 and moves to 150, scrolling right.
        if (shift < 0 || shift + width > w) {
            float x0 = shift > 0 ? w - 1 : 0;
            t.dispatchTouchEvent(down(MotionEvent.ACTION_DOWN, x0, 1));
            t.dispatchTouchEvent(down(MotionEvent.ACTION_MOVE, x0 - shift, 1));
            t.dispatchTouchEvent(down(MotionEvent.ACTION_UP, x0 - shift, 1));
        }
        // Re-reads `offsetX` after any drag and aims at the column's centre. The result is clamped
        // to 1..w-1, so the touch stays inside the view even if the drag stopped short.
        float x = Math.max(1, Math.min(w - 1, left - (int) field(t, "offsetX") + width / 2f));
        // Goes below the table title and the column titles, then half a row into the wanted data
        // row. With heights 40, 50 and 60, row 2 lands at 40 + 50 + 2.5 × 60 = 240.
        float y = (int) field(t, "tableTitleHeight") + (int) field(t, "titleHeight") + (row + 0.5f) * (int) field(t, "rowHeight");
        t.dispatchTouchEvent(down(MotionEvent.ACTION_DOWN, x, y));
        t.dispatchTouchEvent(down(MotionEvent.ACTION_UP, x, y));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent down(int action, float x, float y) {
        // Down time and event time are both now, with no meta state. The helper builds every
        // action type, not only ACTION_DOWN.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static Object field(Object o, String name) {
        try {
            // Looks only at fields declared on the runtime class itself. A field inherited from a
            // superclass is not found, and the test fails with an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void markingListShowsCountsAndFilters() {
        CorrectingPaperActivity a = openTile(TEACHER, TEACHER_PWD, "阅卷管理", CorrectingPaperActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // the first course and organisation are picked as the trees arrive
        await(() -> rowOf(rv, R.id.nameTV, "病理学期末考试") >= 0);
        assertEquals("病理学", text(a, R.id.courseTV));
        assertEquals("星禾医学院", text(a, R.id.orgTV));
        // `all` is taken before any filter, so the later awaits can tell when the list is back to
        // its unfiltered size.
        int all = rows(rv), end = rowOf(rv, R.id.nameTV, "病理学期末考试");
        // The expected counts come from the server's seed data for the final exam's row.
        assertEquals("3", rowText(rv, end, R.id.testCountTV));
        assertEquals("2", rowText(rv, end, R.id.realCountTV));
        assertEquals("2", rowText(rv, end, R.id.corrCountTV)); // handed in, not yet marked
        assertEquals("0", rowText(rv, rowOf(rv, R.id.nameTV, "病理学第一章测验"), R.id.corrCountTV));

        search(a, "期末");
        // Searching "期末" leaves the single matching exam.
        await(() -> rows(rv) == 1);
        assertEquals("病理学期末考试", rowText(rv, 0, R.id.nameTV));
        ((EditText) a.findViewById(R.id.searchET)).setText("");
        // Emptying the box alone, with no search action, brings back the full list.
        await(() -> rows(rv) == all);
        // the 搜索 button takes the typed keyword as well
        ((EditText) a.findViewById(R.id.searchET)).setText("期末");
        tap("搜索");
        await(() -> rows(rv) == 1);
        ((EditText) a.findViewById(R.id.searchET)).setText("");
        await(() -> rows(rv) == all);

        // end date today: the exams that start later drop out
        tap("结束时间");
        tap("确定");
        tap("搜索");
        await(() -> rowOf(rv, R.id.nameTV, "病理学补考") < 0);
        assertTrue(rowOf(rv, R.id.nameTV, "病理学期末考试") >= 0);

        // Tapping the current course label opens the course choice. Picking the other course
        // reloads the list with that course's single exam.
        tap("病理学");
        tap("组织学与胚胎学");
        await(() -> rows(rv) == 1);
        assertEquals("组织学与胚胎学小测", rowText(rv, 0, R.id.nameTV));
    }

    /** Marking management -> the examinees of one exam. */
    private CorrectingPersonListActivity openExaminees(String exam) {
        CorrectingPaperActivity a = openTile(TEACHER, TEACHER_PWD, "阅卷管理", CorrectingPaperActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The list fills only after the course and organisation trees arrive, so this waits for
        // the exam's row before tapping it.
        await(() -> rowOf(rv, R.id.nameTV, exam) >= 0);
        tap(exam);
        return launchNext(CorrectingPersonListActivity.class);
    }

    @Test
    public void examineesFilterByMarkingStateAndPass() {
        CorrectingPersonListActivity a = openExaminees("病理学第一章测验");
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        await(() -> rows(rv) == 2);
        assertEquals("张晓雨 (2022010101)", rowText(rv, 0, R.id.nameLabel));
        assertEquals("阅卷详情", rowText(rv, 0, R.id.confirmBtn));
        assertEquals("分数：75", rowText(rv, 0, R.id.scoreLabel));
        assertEquals("星禾医学院 | 基础医学院 | 2022级 | 临床医学1班", rowText(rv, 0, R.id.schoolLabel));

        tap("全部");
        // The state filter first reads 全部. Tapping it opens the choices, from which 未判 is picked.
        tap("未判");
        await(() -> rows(rv) == 0);
        // The filter label now reads 未判, so that label is the one tapped to reopen the choices.
        tap("未判");
        tap("已判");
        await(() -> rows(rv) == 2);
        tap("全部"); // the pass filter shows once 已判 is chosen
        tap("不及格");
        // The pass filter leaves the one examinee who failed, scored 53.
        await(() -> rows(rv) == 1);
        assertEquals("刘洋 (2022010102)", rowText(rv, 0, R.id.nameLabel));
        assertEquals("分数：53", rowText(rv, 0, R.id.scoreLabel));

        tap("不及格");
        // The pass filter is set back to 全部 before the name search.
        tap("全部");
        await(() -> rows(rv) == 2); // that reload lands first, so the row count below is the search's
        search(a, "张晓雨");
        await(() -> rows(rv) == 1);
        assertEquals("张晓雨 (2022010101)", rowText(rv, 0, R.id.nameLabel));
    }

    /** The question's row in the marking list: group and child as the paper groups them. */
    private static View question(RecyclerView rv, int group, int child) {
        // Converts a group and child into a flat adapter position, because the grouped adapter
        // interleaves group headers with children. The returned view belongs to a holder that is
        // reused on scrolling, which is why callers fetch it again after a scroll.
        int pos = ((GroupedRecyclerViewAdapter) rv.getAdapter()).getPositionForChild(group, child);
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void markOnePaperThenTheStudentSeesTheScore() {
        server.db.find("exams", "id", "5004").put("isView", "y"); // the teacher lets examinees see this exam's results
        CorrectingPersonListActivity list = openExaminees("病理学期末考试");
        RecyclerView people = list.findViewById(R.id.recyclerView);
        await(() -> rowOf(people, R.id.nameLabel, "刘洋 (2022010102)") >= 0);
        // An unmarked paper's button reads 批改试卷. After the hand-in below, the same row reads 阅卷详情.
        assertEquals("批改试卷", rowText(people, rowOf(people, R.id.nameLabel, "刘洋 (2022010102)"), R.id.confirmBtn));
        tap("刘洋 (2022010102)");
        CorrectingActivity a = launchNext(CorrectingActivity.class);
        // the paper (title) and the questions (counts) are two requests that may land in either order
        await(() -> text(a, R.id.totalCountTV).equals("10") && !text(a, R.id.tvTitle).isEmpty());
        assertEquals("病理学期末考试", text(a, R.id.tvTitle));
        // the objective questions come graded: 4 right (40 points), 4 wrong; 名词解释 and 病例分析 wait for the teacher
        assertEquals("4", text(a, R.id.corrCountTV));
        assertEquals("4", text(a, R.id.errorCountTV));
        assertEquals("40", text(a, R.id.stuScoreLabel));
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals("学员姓名：刘洋", rowText(rv, 0, R.id.nameLabel));

        // Submitting with question 9 still unmarked brings up a warning naming it. Cancelling
        // keeps the paper open for marking.
        tap("提交");
        assertTrue(findText("第9题未批改") != null);
        tap("取消");

        // Group 3 and group 4 each hold one question that waits for the teacher. One is marked
        // right with 8 points, the other wrong with a partial score.
        View q9 = question(rv, 3, 0);
        q9.findViewById(R.id.corrBtn).performClick();
        ((TextView) q9.findViewById(R.id.scoreTextField)).setText("8");
        View q10 = question(rv, 4, 0);
        q10.findViewById(R.id.errorBtn).performClick();
        ((TextView) q10.findViewById(R.id.scoreTextField)).setText("99"); // capped at the question's 15
        assertEquals("15", ((TextView) q10.findViewById(R.id.scoreTextField)).getText().toString());
        ((TextView) q10.findViewById(R.id.scoreTextField)).setText("."); // half typed: no score yet
        ((TextView) q10.findViewById(R.id.scoreTextField)).setText("5");
        // scrolling through every question of the seed paper and back keeps the hand marks
        GroupedRecyclerViewAdapter groups = (GroupedRecyclerViewAdapter) rv.getAdapter();
        // Walks every child from the last to the first, so each marked row is scrolled off and
        // bound again. The hand marks survive only if they are kept outside the reused views.
        for (int g = groups.getGroupCount() - 1; g >= 0; g--)
            for (int c = groups.getChildrenCount(g) - 1; c >= 0; c--) question(rv, g, c);
        assertEquals("8", ((TextView) question(rv, 3, 0).findViewById(R.id.scoreTextField)).getText().toString());
        // The 40 objective points plus 8 and 5 give 53. Question 9, marked right, raises the right
        // count from 4 to 5.
        assertEquals("53", text(a, R.id.stuScoreLabel));
        assertEquals("5", text(a, R.id.corrCountTV));
        a.findViewById(R.id.mTvRight).performClick(); // the side panel lists the questions with the paper total
        View panel = a.findViewById(R.id.rightViewLayout);
        assertEquals("53", ((TextView) panel.findViewById(R.id.scoreLabel)).getText().toString());

        tap("提交");
        // The save is confirmed by the toast, after which the marking screen is finishing and the
        // examinee list is expected to refresh that row.
        await(() -> "已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        int row = rowOf(people, R.id.nameLabel, "刘洋 (2022010102)");
        await(() -> rowText(people, row, R.id.confirmBtn).equals("阅卷详情"));
        assertEquals("分数：53", rowText(people, row, R.id.scoreLabel));

        // the examinee's score list
        HawkUtil.put("token", "expired");
        // With the token set to an invalid value, the app's user check leads to the login screen,
        // so the same process can sign in as the student.
        App.checkUserJur();
        LoginActivity login = launchNext(LoginActivity.class);
        ((PhoneInputView) login.findViewById(R.id.phoneInputView)).setText("student02");
        ((PwdInputView) login.findViewById(R.id.pwdInputView)).setText(STUDENT_PWD);
        login.findViewById(R.id.ll_bottom_lable).performClick();
        login.findViewById(R.id.button).performClick();
        launchNext(HomeActivity.class);
        tap("考试");
        tap("成绩管理");
        launchNext(ScoreCenterActivity.class);
        // The student's score list shows the 53 points, and the exam's results were opened to
        // examinees at the start of the test.
        await(() -> findText("53分") != null);
    }

    @Test
    public void markedPaperIsReadOnly() {
        CorrectingPersonListActivity list = openExaminees("病理学第一章测验");
        tap("张晓雨 (2022010101)");
        CorrectingActivity a = launchNext(CorrectingActivity.class);
        // This quiz has seven questions. The count is checked before any row is inspected, so the
        // paper has loaded.
        await(() -> text(a, R.id.totalCountTV).equals("7"));
        assertEquals(View.GONE, a.findViewById(R.id.submitBtn).getVisibility());
        assertEquals("75", text(a, R.id.stuScoreLabel));
        View q = question(a.findViewById(R.id.recyclerView), 0, 1); // 单选题 A2, answered right
        // On a marked paper a right answer hides the wrong button and shows the question's full 15
        // points.
        assertEquals(View.GONE, q.findViewById(R.id.errorBtn).getVisibility());
        assertEquals("15", ((TextView) q.findViewById(R.id.scoreTextField)).getText().toString());
    }

    @Test
    public void wrongQuestionStatisticsByType() {
        ErrorQuesTeacActivity a = openTile(TEACHER, TEACHER_PWD, "错题管理", ErrorQuesTeacActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        await(() -> rowOf(rv, R.id.nameTV, "影响创伤愈合的局部因素有") >= 0);
        assertEquals("病理学", text(a, R.id.courseTV));
        // `all` is recorded before filtering. It is checked at the end to prove the type filter
        // really narrowed the list.
        int all = rows(rv), row = rowOf(rv, R.id.nameTV, "影响创伤愈合的局部因素有");
        assertEquals("多选题", rowText(rv, row, R.id.typeTV));
        assertEquals("错题人数：2", rowText(rv, row, R.id.countTV)); // one in homework, one in an exam
        tap("全部类型");
        // Filtering to 作业 leaves the one row whose count covers only the homework mistake.
        tap("作业");
        await(() -> rows(rv) == 1);
        assertEquals("错题人数：1", rowText(rv, 0, R.id.countTV));
        assertTrue(all > 1);
    }

    @Test
    public void studentsWhoGotAQuestionWrong() {
        ErrorQuesTeacActivity a = openTile(TEACHER, TEACHER_PWD, "错题管理", ErrorQuesTeacActivity.class);
        tap("影响创伤愈合的局部因素有");
        ErrorQuesPersonListActivity p = launchNext(ErrorQuesPersonListActivity.class);
        RecyclerView rv = p.findViewById(R.id.recyclerView);
        await(() -> rows(rv) == 2);
        // Rows carry a running number from 1 in the order the server returns the students.
        assertEquals("1. 张晓雨 (2022010101)", rowText(rv, 0, R.id.nameLabel));
        assertEquals("2. 刘洋 (2022010102)", rowText(rv, 1, R.id.nameLabel));
        assertEquals("星禾医学院 | 基础医学院 | 2022级 | 临床医学1班", rowText(rv, 1, R.id.schoolLabel));
    }

    @Test
    public void emptySearchAndServerErrors() {
        CorrectingPersonListActivity a = openExaminees("病理学第一章测验");
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        await(() -> rows(rv) == 2);
        // A keyword of only spaces is refused on the screen with a prompt toast.
        search(a, "  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // With the server stopped, the next search fails and the screen shows its access-error
        // toast.
        server.stop();
        search(a, "刘洋");
        await(() -> "访问出错".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(rv)); // the shown rows stay
    }
}
