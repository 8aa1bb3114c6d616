/*
 * Settings screen: the back arrow closes it, rows open the profile, account security and two web
 * documents, and a logout button asks for confirmation first. Confirming logout clears the stored
 * token and user info. Then it either returns to the login screen or, for the "college" channel,
 * wipes the saved login fields and posts an event. A hidden debug entry opens a debug page after
 * repeated taps, counted in a field that keeps its value across resumes.
 */
package com.zm.cloudschool.ui.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.AppManager;
import com.zm.cloudschool.app.Constants;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.ui.activity.login.LoginActivity;
import com.zm.cloudschool.ui.activity.usercenter.debug.DebugActivity;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.fragment.home.TPWebViewActivity;
import com.zm.cloudschool.utils.HawkUtil;
import com.zm.cloudschool.widget.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统设置
 */

public class SettingActivity extends BaseActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected void initView() {
        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseTvTitle.setText("设置");
        baseIvRight.setVisibility(View.INVISIBLE);

        initViewAction();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The debug listener is attached again on every resume. The counter is a field, so taps
        // made before the screen was left still count afterwards.
        testCode();
    }

    private void initViewAction() {
        baseIvLeft.setOnClickListener(v -> finish());

        findViewById(R.id.mRvUserData).setOnClickListener(v -> UserInfoActivity.startActivity(this));// 个人资料
        findViewById(R.id.rl_account_safe).setOnClickListener(v -> AccountSafeActivity.startActivity(this));
        findViewById(R.id.shiyong).setOnClickListener(v -> TPWebViewActivity.startActivity(this,
                "https://cdn.app.example/html/serviceAgreement.html"));// 使用协议
        findViewById(R.id.baomi).setOnClickListener(v -> TPWebViewActivity.startActivity(this,
                "https://cdn.app.example/privacyPolicy/privacyPolicy.html"));// 保密权利
        findViewById(R.id.mTvLoginOut).setOnClickListener(v -> showLoginOutDialog());// 退出登录
    }

    private void showLoginOutDialog() {
        new CommonDialog(this).setTitle("退出登录")
                .setMessage("确定退出登录吗？")
                .setConfirmText("确定")
                .setConfirmListener(view -> {

                    // The token and user info are cleared before the branch, so both channels end
                    // up logged out.
                    App.getInstance().clearTokenAndUserInfo();
                    if(!"college".equals(Constants.channel)) {
                        // Login is started first, and then every activity except LoginActivity is
                        // finished, which leaves login as the only screen; finish() also closes
                        // this one.
                        LoginActivity.startActivity(this);
                        AppManager.getInstance().finishOtherActivity(LoginActivity.class);
                        finish();
                    } else {
                        // The college channel does no navigation here. It removes the remembered
                        // account, password and login IP, marks the API service as needing setup
                        // again, and leaves the rest to whatever handles the posted event.
                        HawkUtil.delete("login_account");
                        HawkUtil.delete("login_pwd");
                        HawkUtil.delete("key_login_ip");

                        HawkUtil.putBoolean("init_api_service", false);
                        EventBus.getDefault().post(new EventCenter<>("collage_login_out"));
                    }

                }).setCancelText("取消")
                .show();
    }

    // 连续点击调试入口打开调试页面
    private void testCode() {

        findViewById(R.id.tv_debug).setOnClickListener(v -> {
            clickCount++;
            // Example: taps one to six raise the count from 0 to 6 and open the page. Because the
            // count is reset to 1, each later opening needs only five more taps.
            if(clickCount == 6) {
                clickCount = 1;
                DebugActivity.startActivity(this);
            }
        });
    }

    /**
     * Shared by every listener that testCode attaches, so it is not reset when the screen resumes.
     */
    private int clickCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

}
