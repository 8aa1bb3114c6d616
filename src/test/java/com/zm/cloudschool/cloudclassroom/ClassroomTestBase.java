package com.zm.cloudschool.cloudclassroom;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseStudyedActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseWareListActivity;
import com.zm.cloudschool.ui.fragment.cloudclassroom.CourseStudyedFragment;
import com.zm.cloudschool.ui.activity.home.HomeActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.concurrent.locks.LockSupport;

/** Steps shared by the cloud classroom tests: the 云课堂 tab, list rows, pager pages and dialogs. */
abstract class ClassroomTestBase extends AppTestBase {
    static final String STUDENT3 = "student03"; // enrolled only in 组织学与胚胎学
    static final String ST1 = "6f1d2a90-0b7e-4c11-9a11-000000000021"; // student01's uuid

    /** Logs in and opens the 云课堂 tab; returns its system course list, filled. */
    protected RecyclerView openClassroom(String user, String pwd) {
        HomeActivity home = loginAs(user, pwd);
        clickTab(home.findViewById(R.id.tab_main), 1);
        RecyclerView sys = home.findViewById(R.id.mRcvSystemCourse);
        waitUntil(() -> sys.getAdapter().getItemCount() > 0);
        return sys;
    }

    /** student01 -> 云课堂 -> 病理学 (enrolled) -> the enrolled course page. */
    protected CourseStudyedActivity openEnrolledCourse() {
        row(openClassroom(STUDENT, STUDENT_PWD), 0).performClick();
        CourseStudyedActivity csa = launchNext(CourseStudyedActivity.class);
        waitUntil(() -> "病理学".equals(text(csa.findViewById(R.id.nameTV))));
        return csa;
    }

    protected RecyclerView catalogue(CourseStudyedActivity csa) {
        RecyclerView cat = fragment(csa, CourseStudyedFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> count(cat) > 0);
        return cat;
    }

    /** 病理学 -> 课程学习 -> 第一节 适应 (video, PPT, card; preview and homework). */
    protected CourseWareListActivity openChapter() throws Exception {
        row(catalogue(openEnrolledCourse()), 2).performClick();
        CourseWareListActivity cwl = launchNext(CourseWareListActivity.class);
        waitUntil(() -> count(cwl.findViewById(R.id.mRcvChapter)) == 3);
        return cwl;
    }

    static void clickTab(View tabLayout, int i) {
        ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of an adapter position (the list is laid out when it has not been yet). */
    static View row(RecyclerView rv, int pos) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        if (h == null) {
            int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
            rv.measure(w, View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
            h = rv.findViewHolderForAdapterPosition(pos);
        }
        assertNotNull("row " + pos, h);
        return h.itemView;
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** The first visible view under root showing exactly this text. */
    static TextView findText(View root, String s) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString().replace("\u200B", ""))) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the text, or the nearest parent that listens for taps. */
    static void clickText(View root, String s) {
        View v = findText(root, s);
        assertNotNull("text " + s, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        return page(a.getSupportFragmentManager(), c, b -> true);
    }

    /** The fragment of this class whose arguments match, here or in a child fragment manager. */
    static <T extends Fragment> T page(FragmentManager fm, Class<T> c, Predicate<android.os.Bundle> args) {
        T f = find(fm, c, args);
        assertNotNull(c.getSimpleName(), f);
        return f;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> c, Predicate<android.os.Bundle> args) {
        for (Fragment f : fm.getFragments()) {
            T in = c.isInstance(f) && args.test(f.getArguments()) ? (T) f : find(f.getChildFragmentManager(), c, args);
            if (in != null) return in;
        }
        return null;
    }

    /** Types into the latest InputTextMsgDialog and taps 发送. */
    static void send(String msg) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.mEtInputMsg)).setText(msg);
        d.findViewById(R.id.mTvSend).performClick();
    }

    /** waitUntil with the clock running, so that animations (pull to refresh) play as on a device. */
    static void settle(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); LockSupport.parkNanos(10_000_000)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out settling");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The pull-up gesture of a SmartRefreshLayout, once the last load has finished, played until its animation has run. */
    static void loadMore(SmartRefreshLayout layout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        layout.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A private field of a screen or view, read as it is now. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> t = server.db.table(table);
        synchronized (t) {
            return t.stream().filter(p).collect(java.util.stream.Collectors.toList());
        }
    }

    /** Whether the server holds a row of the table with these key/value pairs. */
    protected boolean has(String table, Object... kv) {
        return !rows(table, r -> {
            for (int i = 0; i < kv.length; i += 2) if (!String.valueOf(kv[i + 1]).equals(String.valueOf(r.get((String) kv[i])))) return false;
            return true;
        }).isEmpty();
    }
}
