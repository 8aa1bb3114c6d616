package com.zm.cloudschool.studyspace;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.base.activity.BaseActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Steps the teacher's study-space tests share: the tiles, popups, dialogs and lists as a user touches them. */
@Config(qualifiers = "w411dp-h6000dp")
public abstract class TeacherSteps extends AppTestBase {

    /** Lets the main looper run, its clock included (the screens post delayed loads), until the condition holds. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the screen's loading dialog has closed: the answer it was waiting for is in. */
    static void loaded(Activity a) {
        until(() -> !((BaseActivity) a).mLoadingDialog.isShowing());
    }

    /** Logs in as the teacher, opens the 考试 tab and taps a tile of the study space. */
    protected <T extends Activity> T openTile(String name, Class<T> cls) {
        HomeActivity home = loginAs(TEACHER, TEACHER_PWD);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_main)).getChildAt(0)).getChildAt(3).performClick();
        View root = home.getWindow().getDecorView();
        until(() -> row(root, name) != null);
        row(root, name).performClick();
        return launchNext(cls);
    }

    /** The visible view showing exactly this text, or null. */
    static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's child) that shows this text, or null. */
    static View row(View v, String text) {
        if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            View found = v instanceof RecyclerView ? (findText(child, text) != null ? child : null) : row(child, text);
            if (found != null) return found;
        }
        return null;
    }

    static View rowOf(Activity a, String text) {
        return row(a.getWindow().getDecorView(), text);
    }

    /** Taps the view showing this text (or the nearest ancestor that takes taps). */
    static void tapText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks an entry of the list popup the screen just opened (QMUIPopups.listPopup). */
    static void pick(String item) {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(p.getContentView());
        assertNotNull("no list in the popup", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + item);
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Taps a node of the course/organisation tree popup (TableTreeHorizontalView) the screen just showed. */
    static void pickNode(String label) {
        until(() -> true);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        until(() -> row(content, label) != null);
        row(content, label).performClick();
        until(() -> true);
    }

    /** Taps an action (button) of the dialog on top. */
    static void dialogAction(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        tapText(d.getWindow().getDecorView(), text);
        until(() -> true);
    }

    static String dump(View v) {
        StringBuilder out = new StringBuilder();
        dump(v, out);
        return out.toString();
    }

    private static void dump(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), out);
    }

    /** Rows of a stand-in server table. */
    List<Map<String, Object>> table(String name) {
        return server.db.table(name);
    }
}
