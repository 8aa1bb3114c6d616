package com.zm.cloudschool.usercenter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.usercenter.SettingActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Steps shared by the home-shell and user-centre tests. */
abstract class UserCenterSteps extends AppTestBase {
    HomeActivity home;

    /** Logs in and opens the account tab, once it shows the user and Home's audit record arrived. */
    HomeActivity accountTab(String account, String password) {
        home = loginAs(account, password);
        tab(home, 4);
        settle(() -> text(v(home), R.id.mTvName).startsWith("HI")
                && VersionControlManage.getInstance().getOnlineVersion() != null);
        drainStarted();
        return home;
    }

    /** Taps a row and launches the screen it opens. */
    <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        return launchNext(screen);
    }

    SettingActivity settings(String account, String password) {
        return open(accountTab(account, password), R.id.mRvSetUp, SettingActivity.class);
    }

    Map<String, Object> user(String username) {
        return server.db.find("users", "username", username);
    }

    static View v(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Like waitUntil, but lets the looper's clock run on (refresh animations, delayed posts). */
    static void settle(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Taps a tab of a CommonTabLayout. */
    static void tab(Activity a, int i) {
        CommonTabLayout tabs = a.findViewById(a instanceof HomeActivity ? R.id.tab_main : R.id.mTab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row's view, laid out as on a tall screen. */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, h);
        return h.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** The next activity the app asked to start, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextStartedClass() {
        Intent i = nextStarted();
        return i == null ? null : i.getComponent().getClassName();
    }

    static void drainStarted() {
        while (nextStarted() != null) ;
    }

    /** Runs the action and returns the dialog it opened. */
    static Dialog dialogAfter(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        settle(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the confirm button of a CommonDialog. */
    static void confirm(Dialog d) {
        d.findViewById(R.id.tv_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
