/*
 * Robolectric tests that walk the user-centre screens by tapping rows and buttons, then read the
 * toast, dialog or status view the app shows and check that the in-process server's stored user
 * record is unchanged. Two helpers replace a server route with a wrapper that calls the route it
 * replaced: one counts answers and the other throws while a shared flag is set. Each wrapper must
 * be installed before the screen that makes the request is opened, so that the wrapper sees that
 * screen's request.
 */
package com.zm.cloudschool.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.shehuan.statusview.StatusView;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.usercenter.AccountSafeActivity;
import com.zm.cloudschool.ui.activity.usercenter.MessageActivity;
import com.zm.cloudschool.ui.activity.usercenter.MyCollectActivity;
import com.zm.cloudschool.ui.activity.usercenter.SettingActivity;
import com.zm.cloudschool.ui.activity.usercenter.UpdatePwdActivity;
import com.zm.cloudschool.ui.activity.usercenter.UserInfoActivity;
import com.zm.cloudschool.ui.activity.usercenter.debug.DebugActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import server.Route;

/** The checks the user-centre screens make before calling the server, and server errors. */
public class UserCenterRulesTest extends UserCenterSteps {

    /**
     * Clears recorded toasts first, so the result comes only from this click; idling the main
     * looper runs what the click posted, and the result is null when no toast appeared.
     */
    private static String toastAfter(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changePasswordChecksItsFieldsLocally() {
        // Settings, then account safety, then the change-password screen, each reached by tapping
        // its row.
        AccountSafeActivity safe = open(settings(STUDENT, STUDENT_PWD), R.id.rl_account_safe, AccountSafeActivity.class);
        UpdatePwdActivity u = open(safe, R.id.rl_update_pwd, UpdatePwdActivity.class);
        EditText old = u.findViewById(R.id.mEtOldPassword), p1 = u.findViewById(R.id.mEtNewPassword1), p2 = u.findViewById(R.id.mEtNewPassword2);
        // Each step below fills in just enough to pass the previous check, so the checks are met
        // in this order: old password, new password present, confirmation matches, differs from
        // old, format.
        assertNull("an empty old password is ignored", toastAfter(u, R.id.mBtnCommit));
        old.setText("not-mine");
        assertEquals("原密码输入不正确", toastAfter(u, R.id.mBtnCommit));
        old.setText(STUDENT_PWD);
        assertEquals("请输入新密码", toastAfter(u, R.id.mBtnCommit));
        p1.setText("Fresh#2025");
        p2.setText("Fresh#2026");
        // "Fresh#2025" and "Fresh#2026" differ only in the last digit, which is enough to fail the
        // confirmation check.
        assertEquals("确认密码输入不正确", toastAfter(u, R.id.mBtnCommit));
        p1.setText(STUDENT_PWD);
        p2.setText(STUDENT_PWD);
        assertEquals("新密码和旧密码相同", toastAfter(u, R.id.mBtnCommit));
        p1.setText("short");
        p2.setText("short");
        // "short" fails only the format check, because the old password is correct and the two new
        // fields match.
        assertEquals("密码格式不正确", toastAfter(u, R.id.mBtnCommit));
        // The stored password is unchanged, so none of the attempts above changed it on the
        // server.
        assertEquals(STUDENT_PWD, user(STUDENT).get("password"));
    }

    @Test
    public void profileRejectsABadPhoneNumber() {
        UserInfoActivity p = open(settings(STUDENT, STUDENT_PWD), R.id.mRvUserData, UserInfoActivity.class);
        // Waits until the profile loaded from the server has filled the name field, and only then
        // edits the form.
        settle(() -> "张晓雨".equals(text(v(p), R.id.mEtName)));
        ((EditText) p.findViewById(R.id.mEtPhoneNum)).setText("1234");
        ((EditText) p.findViewById(R.id.mEtName)).setText("改名");
        assertEquals("请输入正确的手机号码", toastAfter(p, R.id.mBtnCommit));
        // The name edited along with the bad phone number stays unchanged on the server.
        assertEquals("张晓雨", user(STUDENT).get("name"));
    }

    @Test
    public void developerScreensNeedThePassword() {
        SettingActivity s = settings(STUDENT, STUDENT_PWD);
        // The test expects six taps on the debug label to open the developer screen.
        for (int i = 0; i < 6; i++) s.findViewById(R.id.tv_debug).performClick();
        DebugActivity d = launchNext(DebugActivity.class);
        ((EditText) d.findViewById(R.id.et_input_pwd)).setText("123456");
        // Both protected entries must answer the wrong password with the same dialog.
        for (int id : new int[]{R.id.tv_version_manage, R.id.tv_switch}) {
            Dialog no = dialogAfter(() -> d.findViewById(id).performClick());
            assertEquals("密码不对，此功能只对开发使用", text(no, R.id.tv_dialog_message));
            no.dismiss();
        }
        // No screen was started by either entry.
        assertNull(nextStarted());
    }

    @Test
    public void noUpdatePromptWhenTheServerConfigIsNotNewer() throws Exception {
        // Installed before logging in, so Home's own startup check is counted too.
        AtomicInteger answered = answers("App/getNewAppConfig");
        accountTab(TEACHER, TEACHER_PWD);
        settle(() -> answered.get() >= 1); // Home's own check on start
        // Dialog count and answer count are taken after the startup check, as the baseline.
        int shown = ShadowDialog.getShownDialogs().size(), before = answered.get();
        home.findViewById(R.id.mRvCurrentVersion).performClick();
        settle(() -> answered.get() > before);
        // the answer is on its way: give the app time to act on it
        long until = System.currentTimeMillis() + 1000;
        // Each poll also idles the main looper by 100 ms, so this lets the app handle the late
        // answer.
        settle(() -> System.currentTimeMillis() > until);
        // No new dialog means no update prompt was shown.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Expects the status view's current child to hold an ImageView first, and reads which resource
     * its drawable came from.
     */
    private static int shownIcon(StatusView status) {
        ImageView icon = (ImageView) ((ViewGroup) status.getCurrentStatusView()).getChildAt(0);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    private Route realRoute(String path) throws Exception {
        // Reads the server's private route table by reflection; the path must already be
        // registered, or the wrapper is given a null route.
        java.lang.reflect.Field f = server.getClass().getDeclaredField("routes");
        f.setAccessible(true);
        return ((Map<String, Route>) f.get(server)).get(path);
    }

    /** Counts the server's answers on a path (counted as each is sent). */
    private AtomicInteger answers(String path) throws Exception {
        Route real = realRoute(path);
        AtomicInteger n = new AtomicInteger();
        // The count rises only after the real handler returns, so a request that throws is not
        // counted.
        server.route(path, c -> {
            Object out = real.handle(c);
            n.incrementAndGet();
            return out;
        });
        return n;
    }

    /** Makes a server path fail while down[0] is set. */
    private boolean[] failing(String path) throws Exception {
        Route real = realRoute(path);
        // A one-element array lets the test and the lambda share one mutable flag; it starts true,
        // so the first request fails.
        boolean[] down = {true};
        server.route(path, c -> {
            if (down[0]) throw new IllegalStateException("store unavailable");
            return real.handle(c);
        });
        return down;
    }

    @Test
    public void messageServerErrorShowsTheErrorView() throws Exception {
        // The returned flag is ignored, so this path fails for the whole test.
        failing("notice/getNoticeListPage_msg");
        MessageActivity m = open(accountTab(STUDENT, STUDENT_PWD), R.id.mRvMessage, MessageActivity.class);
        // Waits for the request-error toast before checking the icon.
        settle(() -> m.getString(R.string.s_request_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.img_request_error, shownIcon(m.findViewById(R.id.statusView)));
    }

    @Test
    public void collectionsServerErrorThenRetryShowsTheList() throws Exception {
        // The flag is kept so the route can be restored before the retry.
        boolean[] down = failing("userCollection/queryCollectionList");
        MyCollectActivity a = open(accountTab(STUDENT, STUDENT_PWD), R.id.mRvCollect, MyCollectActivity.class);
        StatusView status = a.findViewById(R.id.statusView);
        // Waits until the status view shows something, here the error layout.
        settle(() -> status.getCurrentStatusView() != null);
        assertEquals(R.mipmap.img_request_error, shownIcon(status));
        // Cleared before the retry tap, so the retry reaches the real route.
        down[0] = false;
        ViewGroup error = (ViewGroup) status.getCurrentStatusView();
        error.getChildAt(error.getChildCount() - 1).performClick(); // 重试
        // A null current status view means the status overlay is gone.
        settle(() -> status.getCurrentStatusView() == null);
        RecyclerView rv = a.findViewById(R.id.mRcvCollect);
        // The list must end up with exactly two collected items.
        settle(() -> count(rv) == 2);
    }
}
