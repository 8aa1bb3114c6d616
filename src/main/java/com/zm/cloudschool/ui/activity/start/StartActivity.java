/*
 * Serves as the launch screen: it picks the server endpoints, shows the app version, and sends the
 * user on to the next screen. init() runs first in onCreate and selects college, debug or release
 * URLs, storing whether that worked in the init_api_service flag. Once the layout is built,
 * initData reads the stored is_show_privacy flag. If it is set, pushActivity runs after a
 * two-second delay; otherwise a privacy dialog that can't be dismissed must be accepted first.
 * pushActivity opens login or home based on the stored user info, then finishes this screen.
 */
package com.zm.cloudschool.ui.activity.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.AppManager;
import com.zm.cloudschool.app.Constants;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.studyspace.IndexRange;
import com.zm.cloudschool.entity.usercenter.ZMUserInfoBean;
import com.zm.cloudschool.http.UrlConstants;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.login.LoginActivity;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.fragment.home.TPWebViewActivity;
import com.zm.cloudschool.utils.HawkUtil;
import com.zm.cloudschool.utils.LogUtil;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.VersionUtil;
import com.zm.cloudschool.utils.ZMStringUtil;

public class StartActivity extends BaseActivity {

    /**
     * Plain launcher with no extras; the calling activity is not finished here, so it stays on the
     * back stack.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, StartActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs before super.onCreate, so the endpoint choice and the init_api_service flag
        // are in place before the base class does its own setup.
        init();
        super.onCreate(savedInstanceState);
        setFullScreen();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        TextView mTvAppVersion = (TextView) findViewById(R.id.mTvAppVersion);

        String appVersionName = VersionUtil.getVersionName(this);
        String channelName = App.getInstance().getChannelName();
        String channelCollegeValue = HawkUtil.getString("college");
        HawkUtil.getString("dev");
        // The build's channel or the stored college value each select the college label; comparing
        // from the literal means a null from either just fails the match.
        if ("college".equals(channelName) ||
                "college".equals(channelCollegeValue)) {
            mTvAppVersion.setText("星禾学苑高校版V" + appVersionName);
        } else {
            mTvAppVersion.setText("星禾学苑V" + appVersionName);
        }
    }

    private void init() {
        // College builds only reconfigure when a login IP has been stored; with none, no URLs are
        // set here and init_api_service keeps whatever value was stored before.
        if ("college".equals(Constants.channel)) {
            if (ZMStringUtil.isNotEmpty(HawkUtil.getString("key_login_ip"))) {
                LogUtil.i("高校版本");
                boolean bool = UrlConstants.initCollage();
                HawkUtil.putBoolean("init_api_service", bool);
                // If initCollage returns false, all stored user data is cleared and the login
                // screen is opened.
                if (!bool) {
                    UserInfoManager.getInstance().cleanAll();
                    LoginActivity.startActivity(this);
                    AppManager.getInstance().finishActivity(LoginActivity.class);
                }
            }
        } else {
            // Other channels use debug endpoints only when the stored dev value is exactly
            // "debug", so a missing value falls to release; this branch always marks the API
            // service as initialised.
            if ("debug".equals(HawkUtil.getString("dev"))) {
                LogUtil.i("测试环境");
                UrlConstants.initDebug();
            } else {
                LogUtil.i("正式环境");
                UrlConstants.initRelease();
            }
            HawkUtil.putBoolean("init_api_service", true);
        }
    }


    @Override
    public void initData() {
        // The default of false means a first launch, or any launch where the terms were never
        // accepted, shows the dialog instead of the delayed jump.
        if (HawkUtil.getBoolean("is_show_privacy", false)) {
            // The Handler is created on the main thread here, so pushActivity runs on the UI
            // thread about 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pushActivity();
                }
            }, 2000);
        } else {
            showPrivacyAlert();
        }
    }

    private void pushActivity() {
        ZMUserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfoBean();
        int userId = UserInfoManager.getInstance().getUserId();
        // A missing user bean or a user id of 0 both count as logged out.
        if (userInfoBean == null || userId == 0) {
            LoginActivity.startActivity(StartActivity.this);
        } else {
            App.checkUserJur();
            HomeActivity.startActivity(StartActivity.this);
        }
        // finish runs in both branches, so Back from login or home does not return to this screen.
        finish();
    }


    public void showPrivacyAlert() {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View dialogRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_privacy, null);
        TextView contentTV = dialogRootView.findViewById(R.id.contentTV);

        String content = "        欢迎来到星禾学苑。\n        为了更透明地呈现星禾学苑收集和使用您的个人信息的情况，以及您享有的个人信息控制权，星禾学苑根据业务实际情况更新了《服务协议》和《隐私政策》，特向您推送本提示。请您仔细阅读并充分理解相关条款，如您同意本隐私政策内容，请点击“同意”开始使用我们的产品与服务。\n        我们可能会申请系统设备权限收集设备信息、日志信息，用于信息推送和安全风控，并申请存储权限，用于下载及缓存相关文件。\n        上述权限以及摄像头、麦克风、相册、存储空间这些敏感权限均不会默认或强制开启收集信息。\n        您的信任对我们非常重要。如果您坚持退出应用，我们很遗憾无法为您提供服务。星禾学苑将按照法律法规要求，采取相应的安全保护措施，尽全力保护您的个人信息安全。";
        String contentSpannable0 = "《服务协议》";
        SpannableString ss = new SpannableString(content);

        // Takes the first match of the bracketed title and treats the end as exclusive: a
        // 6-character title at index 10 covers 10 up to 16.
        IndexRange range0 = Utils.rangeOfSubString(contentSpannable0, content).get(0);
        ClickableSpan c0 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TPWebViewActivity.startActivity(StartActivity.this, "https://cdn.cloudschool.example/docs/html/serviceAgreement.html");
            }
        };
        // Each link gets its own color span object, because calling setSpan again with the same
        // span object would move it rather than add a second range.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1E82F4"));
        ss.setSpan(c0, range0.getLocation(), range0.getLocation() + range0.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(foregroundColorSpan, range0.getLocation(), range0.getLocation() + range0.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String contentSpannable1 = "《隐私政策》";
        IndexRange range1 = Utils.rangeOfSubString(contentSpannable1, content).get(0);
        ClickableSpan c1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TPWebViewActivity.startActivity(StartActivity.this, "https://cdn.cloudschool.example/files/privacyPolicy/secretright.html");
            }
        };
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#1E82F4"));
        ss.setSpan(c1, range1.getLocation(), range1.getLocation() + range1.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(foregroundColorSpan1, range1.getLocation(), range1.getLocation() + range1.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTV.setText(ss);
        // Without LinkMovementMethod the ClickableSpans would not respond to taps.
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());

        dialogRootView.findViewById(R.id.confirmBtn).setOnClickListener(v -> {
            // The flag is stored first, so later launches take the delayed route in initData.
            HawkUtil.putBoolean("is_show_privacy", true);
            App.getInstance().init();
            pushActivity();
        });
        dialogRootView.findViewById(R.id.quitBtn).setOnClickListener(v -> {
            AppManager.getInstance().appExit(mContext);
        });

        // Neither outside taps nor Back dismiss the dialog, so the user must press one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // A transparent window background lets the inflated layout's own background show through.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setView(dialogRootView);
        dialog.show();
        // The size is applied after show(); it uses 80% of the screen width, so 1080 px gives 864,
        // and the int cast drops any fraction.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (ScreenUtils.getWidth(mContext) * 0.8);
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
        }
    }
}
