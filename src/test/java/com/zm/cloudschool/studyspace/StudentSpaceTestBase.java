package com.zm.cloudschool.studyspace;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExamActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExamCenterActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseChapterListActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseQuesActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseSelCourseActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.Predicate;

import server.Db;

/** Shared steps of the student's study-space tests: the tiles, rows of lists, pages of pagers. */
abstract class StudentSpaceTestBase extends AppTestBase {

    /** Student logs in, opens the 考试 tab and returns its tile list. */
    protected RecyclerView studySpace() {
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_main)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        return rows(home.getWindow().getDecorView(), R.id.mRcvStudySpace, 4);
    }

    /** Student logs in, taps the tile with this name and gets the screen it opens. */
    protected <T extends Activity> T openTile(String name, Class<T> cls) {
        clickRow(studySpace(), name);
        return launchNext(cls);
    }

    /** 病理学's chapter list. */
    protected ExerciseChapterListActivity chapterList() {
        ExerciseSelCourseActivity sel = openTile("在线练习", ExerciseSelCourseActivity.class);
        waitUntil(() -> ((SlidingTabLayout) sel.findViewById(R.id.mTabExamination)).getTabCount() > 0);
        clickRow(rows(fragmentPage(sel, R.id.mVpExamination, 0), R.id.recyclerView, 1), "病理学");
        return launchNext(ExerciseChapterListActivity.class);
    }

    /** All questions of 病理学's chapter row, in order, with the first one shown. */
    protected ExerciseQuesActivity practise(int chapterRow) {
        ExerciseChapterListActivity list = chapterList();
        clickRow(rows(list.getWindow().getDecorView(), R.id.rvTestList, 4), chapterRow);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_mode_fixed).performClick();
        ExerciseQuesActivity ques = launchNext(ExerciseQuesActivity.class);
        View pager = ques.findViewById(R.id.viewPager);
        waitUntil(() -> texts(page(pager, 0)).contains("1. "));
        return ques;
    }

    /** Opens the running exam 病理学期中考试 from the exam centre and waits for its first question. */
    protected ExamActivity openExam(ExamCenterActivity centre) {
        RecyclerView all = rows(fragmentPage(centre, R.id.mVpExamination, 0), R.id.mRcvExamination, 1);
        clickRow(all, "病理学期中考试");
        ExamActivity exam = launchNext(ExamActivity.class);
        View pager = exam.findViewById(R.id.viewPager);
        waitUntil(() -> texts(page(pager, 0)).contains("1. 细胞、组织或器官体积缩小称为(10分)"));
        return exam;
    }

    /** Opens the exam for the first time and waits for the save its start makes, so that later saves land after it. */
    protected ExamActivity startExam(ExamCenterActivity centre) {
        ExamActivity exam = openExam(centre);
        waitUntil(() -> !saved().isEmpty());
        return exam;
    }

    /** Waits until the list below root holds at least n rows. */
    static RecyclerView rows(View root, int id, int n) {
        RecyclerView[] rv = new RecyclerView[1];
        waitUntil(() -> (rv[0] = root.findViewById(id)) != null && rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() >= n);
        return rv[0];
    }

    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        idle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView;
    }

    static void clickRow(RecyclerView rv, int pos) {
        View row = row(rv, pos);
        assertNotNull("row " + pos, row);
        row.performClick();
        idle();
    }

    /** Taps the first row that shows this text. */
    static void clickRow(RecyclerView rv, String text) {
        rowShowing(rv, text).performClick();
        idle();
    }

    static View rowShowing(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (texts(row(rv, i)).contains(" | " + text + " |")) return row(rv, i);
        throw new AssertionError("no row shows " + text);
    }

    /** The page view of a ViewPager2 (its inner RecyclerView's row). */
    static View page(View pager2, int pos) {
        return row((RecyclerView) ((ViewGroup) pager2).getChildAt(0), pos);
    }

    /** The fragment view of page i of a ViewPager. */
    static View fragmentPage(Activity a, int pagerId, int i) {
        ViewPager vp = a.findViewById(pagerId);
        waitUntil(() -> vp.getAdapter() != null);
        Fragment f = (Fragment) vp.getAdapter().instantiateItem(vp, i);
        return f.getView();
    }

    /** Picks a node of the screen's course-tree popup (R.id.courseTV), one column per level. */
    static void pickCourse(Activity a, String... path) {
        a.findViewById(R.id.courseTV).performClick();
        idle();
        ViewGroup columns = latestPopup().getContentView().findViewById(R.id.horScrollLayout);
        for (int level = 0; level < path.length; level++) clickRow((RecyclerView) columns.getChildAt(level * 2), path[level]);
    }

    /** Taps the view below root that shows exactly this text (a dialog action). */
    static void clickText(View root, String text) {
        View v = find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        if (v == null) throw new AssertionError("nothing shows " + text + " in" + texts(root));
        v.performClick();
        idle();
    }

    /** Picks the entry with this text from a list popup (a ListView below root). */
    static void clickListItem(View root, String text) {
        AbsListView lv = (AbsListView) find(root, x -> x instanceof AbsListView);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (text.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                idle();
                return;
            }
        throw new AssertionError("no entry " + text);
    }

    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        return null;
    }

    /** The texts of the latest dialog, "" when none is showing. */
    static String dialogTexts() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Option view j of title t of a question page. */
    static View option(View page, int t, int j) {
        ViewGroup options = ((ViewGroup) page.findViewById(R.id.subAllQuesLayout)).getChildAt(t).findViewById(R.id.optionsLayout);
        return options.getChildAt(j);
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The visible texts below v, as " | a | b |" ("" for no view). */
    static String texts(View v) {
        if (v == null) return "";
        return collect(v, new StringBuilder()).append(" |").toString();
    }

    private static StringBuilder collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's row of a table whose key has this value. */
    protected Map<String, Object> stored(String table, String key, Object value) {
        return server.db.find(table, key, value);
    }

    /** What the server holds of the student's saved exam 5002, as JSON. */
    protected String saved() {
        Map<String, Object> save = stored("examSaves", "key", "21-5002");
        return save == null ? "" : new com.google.gson.Gson().toJson(save.get("examInfo"));
    }

    /** The student's practice record of a question in the server's wrong-question book. */
    protected Map<String, Object> practiceRecord(String quuid) {
        for (Map<String, Object> r : server.db.table("wrongRecords"))
            if (quuid.equals(r.get("quuid")) && "21".equals(Db.str(r.get("userid"))) && "practice".equals(r.get("type"))) return r;
        return null;
    }
}
