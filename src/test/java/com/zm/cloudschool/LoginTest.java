/*
 * Drives the launcher, privacy consent and login screens against the stub server. The tests check
 * what a successful login stores, that the back key leaves the consent dialog open, the order of
 * the login form's checks, the return to login on a rejected token, and how the saved server
 * address becomes the base URL.
 */
package com.zm.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.http.UrlConstants;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.login.LoginActivity;
import com.zm.cloudschool.ui.activity.start.StartActivity;
import com.zm.cloudschool.utils.HawkUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, privacy consent and login against the stand-in server. */
public class LoginTest extends AppTestBase {

    @Test
    public void loginStoresUserAndTokenAndNextCallCarriesIt() {
        // A teacher login must reach the home screen with five tabs whose titles come in this
        // order.
        HomeActivity home = loginAs(TEACHER, TEACHER_PWD);
        com.flyco.tablayout.CommonTabLayout tabs = home.findViewById(R.id.tab_main);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"首页", "云课堂", "统计", "考试", "账号"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
        }
        // A successful login leaves a non-zero user id, the account and a non-empty token in Hawk
        // storage.
        assertTrue(UserInfoManager.getInstance().getUserId() != 0);
        assertEquals(TEACHER, HawkUtil.getString("login_account"));
        assertFalse(HawkUtil.getString("token").isEmpty());
        // App.checkUserJur() ran with the token: the teacher's rights arrived
        waitUntil(() -> UserInfoManager.getInstance().getUserJurModel().getZm_moduleJurModel().xingtaixueSYZX);
    }

    @Test
    public void backKeyLeavesThePrivacyConsentOpen() {
        launch(StartActivity.class, null);
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.onBackPressed();
        assertTrue(consent.isShowing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = openLogin(TEACHER, "wrong-password");
        login.findViewById(R.id.button).performClick();
        // The toast only appears once the server's answer reaches the main looper, and waitUntil
        // idles the looper until then.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login stores no user and starts no activity.
        assertEquals(0, UserInfoManager.getInstance().getUserId());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginChecksItsFieldsBeforeCallingTheServer() {
        // The checks run in this order: agreement, server address, account, password. Each step
        // corrects the previous input, so only the next check can fail.
        LoginActivity login = openLogin(TEACHER, TEACHER_PWD);
        login.findViewById(R.id.ll_bottom_lable).performClick(); // untick the agreement
        login.findViewById(R.id.button).performClick();
        assertEquals("请阅读并同意使用条款与信息保密协议", ShadowToast.getTextOfLatestToast());
        // Ticks the agreement again so that the address check is reached next.
        login.findViewById(R.id.ll_bottom_lable).performClick();
        ((android.widget.EditText) login.findViewById(R.id.et_ip_input)).setText("not an address");
        login.findViewById(R.id.button).performClick();
        // Only the address is wrong now, so its message must be the one shown.
        assertEquals("请输入正确的IP地址", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) login.findViewById(R.id.et_ip_input)).setText("127.0.0.1:" + server.getPort());
        ((com.zm.cloudschool.widget.PhoneInputView) login.findViewById(R.id.phoneInputView)).setText("");
        login.findViewById(R.id.button).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((com.zm.cloudschool.widget.PhoneInputView) login.findViewById(R.id.phoneInputView)).setText(TEACHER);
        ((com.zm.cloudschool.widget.PwdInputView) login.findViewById(R.id.pwdInputView)).setText("");
        login.findViewById(R.id.button).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenReturnsToLogin() {
        loginAs(STUDENT, STUDENT_PWD);
        // Replaces the stored token with one the stub server does not accept.
        HawkUtil.put("token", "no-longer-valid");
        com.zm.cloudschool.app.App.checkUserJur();
        // The rejected token must send the app back to the login screen and clear the stored user
        // info.
        launchNext(LoginActivity.class);
        assertNull(UserInfoManager.getInstance().getUserInfoBean());
    }

    @Test
    public void collegeAddressWithAndWithoutPort() {
        HawkUtil.put("key_login_ip", "127.0.0.1:9000");
        assertTrue(UrlConstants.initCollage());
        // When a port is given, it is kept as it is.
        assertEquals("http://127.0.0.1:9000/eduService/", UrlConstants.getBaseUrl());
        HawkUtil.put("key_login_ip", "10.0.0.5");
        assertTrue(UrlConstants.initCollage());
        // Without a port, 8143 is added.
        assertEquals("http://10.0.0.5:8143/eduService/", UrlConstants.getBaseUrl());
    }
}
