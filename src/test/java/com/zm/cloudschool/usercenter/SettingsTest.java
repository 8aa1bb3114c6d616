/*
 * Covers the settings screen and the screens it leads to: profile, account security, password
 * change and the two logout paths. Each test logs in fresh, opens settings through the settings
 * helper and walks on with open. A store build's logout goes back to login and finishes the other
 * screens, while the college logout posts an event that LogoutCatcher records in place of
 * HomeActivity. Results are checked on the server's user row, in the stored Hawk keys and in
 * UserInfoManager.
 */
package com.zm.cloudschool.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.Constants;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.ui.activity.login.LoginActivity;
import com.zm.cloudschool.ui.activity.usercenter.AccountSafeActivity;
import com.zm.cloudschool.ui.activity.usercenter.SettingActivity;
import com.zm.cloudschool.ui.activity.usercenter.UpdatePwdActivity;
import com.zm.cloudschool.ui.activity.usercenter.UserInfoActivity;
import com.zm.cloudschool.ui.activity.usercenter.debug.DebugActivity;
import com.zm.cloudschool.ui.fragment.home.TPWebViewActivity;
import com.zm.cloudschool.utils.HawkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Settings and what it opens: profile, account security, change password, logout. */
public class SettingsTest extends UserCenterSteps {

    @Test
    public void settingsRowsAndLogoutBackToLogin() {
        SettingActivity s = settings(STUDENT, STUDENT_PWD);
        assertEquals("设置", text(v(s), R.id.tvTitle));
        s.findViewById(R.id.mRvUserData).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextStartedClass());
        s.findViewById(R.id.rl_account_safe).performClick();
        assertEquals(AccountSafeActivity.class.getName(), nextStartedClass());
        s.findViewById(R.id.shiyong).performClick();
        Intent page = nextStarted();
        assertEquals(TPWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The terms and privacy rows open the web page with the url extra pointing at their HTML
        // files.
        assertTrue(page.getStringExtra("url").endsWith("serviceAgreement.html"));
        s.findViewById(R.id.baomi).performClick();
        assertTrue(nextStarted().getStringExtra("url").endsWith("privacyPolicy.html"));
        // Six taps on the debug label open DebugActivity.
        for (int i = 0; i < 6; i++) s.findViewById(R.id.tv_debug).performClick();
        assertEquals(DebugActivity.class.getName(), nextStartedClass());

        // a store build: back to the login screen, the others closed
        Constants.channel = "huawei";
        // Logout asks for confirmation first; confirming runs it.
        confirm(dialogAfter(() -> s.findViewById(R.id.mTvLoginOut).performClick()));
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
        // Both settings and the home screen end, the user is cleared and the token is left empty.
        assertTrue(s.isFinishing() && home.isFinishing());
        assertNull(UserInfoManager.getInstance().getUserInfoBean());
        assertEquals("", HawkUtil.getString("token"));
    }

    /** Catches the event the college logout posts (HomeActivity would end the process on it). */
    public static class LogoutCatcher {
        /**
         * Set once the college logout event is seen.
         */
        boolean posted;

        @Subscribe
        public void on(EventCenter<?> e) {
            // |= keeps posted true once seen, whatever events come after.
            posted |= "collage_login_out".equals(e.getEventCode());
        }
    }

    @Test
    public void collegeLogoutForgetsTheSchoolServerAndAsksToEnd() {
        SettingActivity s = settings(STUDENT, STUDENT_PWD);
        // The school server key must be set first, so finding it empty later shows logout cleared
        // it.
        assertFalse(HawkUtil.getString("key_login_ip").isEmpty());
        // HomeActivity is taken off the bus so its handler doesn't run during the test.
        EventBus.getDefault().unregister(home);
        LogoutCatcher catcher = new LogoutCatcher();
        EventBus.getDefault().register(catcher);
        confirm(dialogAfter(() -> s.findViewById(R.id.mTvLoginOut).performClick()));
        // The catcher is unregistered before asserting so it does not stay on the shared default
        // bus.
        EventBus.getDefault().unregister(catcher);
        assertTrue(catcher.posted);
        // Logout leaves the school server, saved account, saved password and token all empty.
        for (String key : new String[]{"key_login_ip", "login_account", "login_pwd", "token"}) assertEquals("", HawkUtil.getString(key));
        assertNull(UserInfoManager.getInstance().getUserInfoBean());
    }

    @Test
    public void profileEditsNameAndPhoneAndUploadsThePickedAvatar() throws Exception {
        UserInfoActivity p = open(settings(STUDENT, STUDENT_PWD), R.id.mRvUserData, UserInfoActivity.class);
        // The form is ready once the name field shows the server's name.
        settle(() -> "张晓雨".equals(text(v(p), R.id.mEtName)));
        assertEquals("个人信息", text(v(p), R.id.tvTitle));
        assertEquals("student01", text(v(p), R.id.mTvAccount));
        assertEquals("学生", text(v(p), R.id.mTvRole));
        assertEquals("2022010101", text(v(p), R.id.mEtStudentNum));
        assertEquals("星禾医学院", text(v(p), R.id.mEtSchool));
        assertEquals("13900000021", text(v(p), R.id.mEtPhoneNum));

        // the album: the host hands back a picked picture file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The avatar row opens a dialog whose album option starts the picker for a result.
        dialogAfter(() -> p.findViewById(R.id.mRvUserData).performClick()).findViewById(R.id.tv_album).performClick();
        settle(() -> shadowOf(p).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult gallery = shadowOf(p).getNextStartedActivityForResult();
        File picked = new File(p.getCacheDir(), "picked.png");
        // A real 8 by 8 PNG is written so the picked file can be read and uploaded.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picked);
        LocalMedia m = new LocalMedia();
        m.setPath(picked.getPath());
        m.setCompressPath(picked.getPath());
        m.setMimeType("image/png");
        m.setWidth(8);
        m.setHeight(8);
        // The picked media goes back in the result intent built by
        // PictureSelector.putIntentResult.
        shadowOf(p).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(m))));

        ((EditText) p.findViewById(R.id.mEtName)).setText("张晓雨 ");
        ((EditText) p.findViewById(R.id.mEtPhoneNum)).setText("13911112222");
        // The name is typed with a trailing space; the server ends up with it trimmed.
        p.findViewById(R.id.mBtnCommit).performClick();
        // Waits until the server holds the new avatar path and the new phone.
        settle(() -> String.valueOf(user(STUDENT).get("headportraitPath")).endsWith("picked.png")
                && "13911112222".equals(user(STUDENT).get("phone")));
        // the server saved both before its answers left: wait for the app to get one
        settle(() -> p.getString(R.string.s_update_sucess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张晓雨", user(STUDENT).get("name"));
        // The student number is left as it was.
        assertEquals("2022010101", user(STUDENT).get("userCode"));
    }

    private AccountSafeActivity accountSafety() {
        AccountSafeActivity a = open(settings(STUDENT, STUDENT_PWD), R.id.rl_account_safe, AccountSafeActivity.class);
        assertEquals("账号安全", text(v(a), R.id.tvTitle));
        return a;
    }

    @Test
    public void deletingTheAccountReturnsToLogin() {
        AccountSafeActivity a = accountSafety();
        Dialog ask = dialogAfter(() -> a.findViewById(R.id.rl_logout).performClick());
        assertEquals("注销", text(ask, R.id.tv_dialog_confirm));
        Dialog done = dialogAfter(() -> confirm(ask));
        assertEquals("恭喜你，注销成功!", text(done, R.id.tv_dialog_title));
        // The server marks the user deleted with isDelete 1.
        assertEquals(1, ((Number) user(STUDENT).get("isDelete")).intValue());
        confirm(done);
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
        assertNull(UserInfoManager.getInstance().getUserInfoBean());
        // Confirming the done dialog opens login, clears the user and ends the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void changingThePasswordSavesItOnTheServerAndLocally() {
        UpdatePwdActivity u = open(accountSafety(), R.id.rl_update_pwd, UpdatePwdActivity.class);
        assertEquals("修改密码", text(v(u), R.id.tvTitle));
        EditText old = u.findViewById(R.id.mEtOldPassword);
        // The eye icon makes the old password field show plain text.
        u.findViewById(R.id.mIvInvisiableOldPassWord).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, old.getInputType());
        old.setText(STUDENT_PWD);
        ((EditText) u.findViewById(R.id.mEtNewPassword1)).setText("Fresh#2025");
        ((EditText) u.findViewById(R.id.mEtNewPassword2)).setText("Fresh#2025");
        Dialog ok = dialogAfter(() -> u.findViewById(R.id.mBtnCommit).performClick());
        assertEquals("密码修改成功，请牢记你的密码!", text(ok, R.id.tv_dialog_message));
        // The server stores the new password when the success dialog appears.
        assertEquals("Fresh#2025", user(STUDENT).get("password"));
        confirm(ok);
        // Only after confirming does the locally kept user hold the new password, and the screen
        // ends.
        assertEquals("Fresh#2025", UserInfoManager.getInstance().getUserInfoBean().getPassword());
        assertTrue(u.isFinishing());
    }
}
