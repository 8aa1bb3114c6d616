/*
 * Shows the sign-in screen and signs the user in. initView finds the views and fills the account,
 * the password and, in the college channel, the server IP from stored values. It then wires the
 * agreement checkbox and the two linked titles in the consent text. Tapping the button runs
 * checkAndLogin, which checks consent, the IP field when it is shown, and that the account and
 * password are not empty, before login sends the request. A reply with flag 0 stores the user info
 * and credentials, posts a refresh event and opens the home screen; any other reply or an error
 * shows a toast.
 */
package com.zm.cloudschool.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.LoginEntity;
import com.zm.cloudschool.entity.studyspace.IndexRange;
import com.zm.cloudschool.entity.usercenter.ZMUserInfoBean;
import com.zm.cloudschool.http.UrlConstants;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.fragment.home.TPWebViewActivity;
import com.zm.cloudschool.utils.HawkUtil;
import com.zm.cloudschool.utils.KeyBoardUtil;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.PhoneInputView;
import com.zm.cloudschool.widget.PwdInputView;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private PhoneInputView phoneInputView;
    private PwdInputView pwdInputView;
    private TextView subTextLabel;
    /**
     * Consent state. It starts unchecked, so on a fresh screen the user must tap the bottom label
     * before login can go ahead.
     */
    private boolean isAgree = false;
    private LinearLayout llBottomLable;
    private ImageView ivCheck;
    private EditText etIpInput;
    /**
     * Shown only in the college channel. checkAndLogin reads its visibility to decide whether the
     * IP is validated and stored.
     */
    private LinearLayout llIpInputArea;



    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        setFullScreen();
    }

    @Override
    protected void initView() {
        llIpInputArea = findViewById(R.id.ll_ip_input_area);
        etIpInput = findViewById(R.id.et_ip_input);

        llBottomLable = findViewById(R.id.ll_bottom_lable);
        subTextLabel = findViewById(R.id.subTextLabel);
        ivCheck = findViewById(R.id.iv_agree);

        phoneInputView = findViewById(R.id.phoneInputView);
        phoneInputView.setHint("请输入账号").init();
        pwdInputView = findViewById(R.id.pwdInputView);
        pwdInputView.setHint("请输入密码").init();

        findViewById(R.id.root_view).setOnClickListener(this);
        findViewById(R.id.button).setOnClickListener(this);

        // These three calls use the fields found above, so they must stay after the lookups.
        initViewData();
        initViewAction();
        initBottomView();

    }

    private void initViewData() {
        String account = HawkUtil.getString("login_account");
        if (ZMStringUtil.isNotEmpty(account)) {
            phoneInputView.setText(account);
        }

        String pwd = HawkUtil.getString("login_pwd");
        if (Utils.isNotEmptyString(pwd)) {
            pwdInputView.setText(pwd);
        }
        String curChannel = App.getInstance().getChannelName();
        //学校版本才显示
        if ("college".equals(curChannel)) {
            HawkUtil.put("dev", "college");
            llIpInputArea.setVisibility(View.VISIBLE);
            String ip = HawkUtil.getString("key_login_ip");
            if (Utils.isNotEmptyString(ip)) {
                etIpInput.setText(ip);
            }
        } else {
            llIpInputArea.setVisibility(View.GONE);
        }
    }

    private void initViewAction() {
        // Draws the checkbox from the current state before any tap. The listener then flips the
        // flag and the icon together, so the two never disagree.
        if (isAgree) {
            ivCheck.setImageResource(R.mipmap.icon_exercise_corr);
        } else {
            ivCheck.setImageResource(R.mipmap.icon_radio_checked_false);
        }
        llBottomLable.setOnClickListener(v -> {
            if (isAgree) {
                isAgree = false;
                ivCheck.setImageResource(R.mipmap.icon_radio_checked_false);
            } else {
                isAgree = true;
                ivCheck.setImageResource(R.mipmap.icon_exercise_corr);
            }
        });
    }

    private void initBottomView() {
        SpannableString spannableString = new SpannableString("我已阅读并同意示例《服务协议》与《隐私政策》");
        // Takes the first match of each title in the text. Each span runs from its location to
        // location plus length, end exclusive. Here the first title starts after nine characters,
        // so a location of 9 and a length of 6 cover indices 9 to 15.
        IndexRange serviceRange = (IndexRange) Utils.rangeOfSubString("《服务协议》", "我已阅读并同意示例《服务协议》与《隐私政策》").get(0);
        ClickableSpan serviceClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TPWebViewActivity.startActivity(LoginActivity.this, "https://cdn.portal.example/html/serviceAgreement.html");
            }
        };
        ForegroundColorSpan serviceColorSpan = new ForegroundColorSpan(Color.parseColor("#1E82F4"));
        spannableString.setSpan(serviceClickableSpan, serviceRange.getLocation(), (serviceRange.getLocation() + serviceRange.getLength()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(serviceColorSpan, serviceRange.getLocation(), (serviceRange.getLocation() + serviceRange.getLength()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The privacy title follows one joining character, giving indices 16 to 22, which is the
        // end of the 22-character text.
        IndexRange secretRange = (IndexRange) Utils.rangeOfSubString("《隐私政策》", "我已阅读并同意示例《服务协议》与《隐私政策》").get(0);
        ClickableSpan secretClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TPWebViewActivity.startActivity(LoginActivity.this, "https://cdn.portal.example/privacyPolicy/privacy.html");
            }
        };
        ForegroundColorSpan secretColorSpan = new ForegroundColorSpan(Color.parseColor("#1E82F4"));
        spannableString.setSpan(secretClickableSpan, secretRange.getLocation(), (secretRange.getLocation() + secretRange.getLength()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(secretColorSpan, secretRange.getLocation(), (secretRange.getLocation() + secretRange.getLength()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        subTextLabel.setText(spannableString);
        // Without LinkMovementMethod the clickable spans are drawn, but taps on them do nothing.
        subTextLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {

    }

    private void checkAndLogin(){
        // Consent is checked first, so no field is validated or saved until the box is ticked.
        if (!isAgree) {
            ToastUtils.showShort("请阅读并同意使用条款与信息保密协议");
            return;
        }

        //如果需要输入ip地址
        if(llIpInputArea.getVisibility() == View.VISIBLE){
           String ip =  etIpInput.getText().toString().trim();
           if(TextUtils.isEmpty(ip)){
               ToastUtils.showShort("请输入学校IP地址");
               return;
           }

           // One fixed host name is accepted as it is; anything else must pass the IP-address
           // format check.
           if(!"www.portal.example".equals(ip)){
               if(!ZMStringUtil.isIpAddress(ip)){
                   ToastUtils.showShort("请输入正确的IP地址");
                   return;
               }
           }

           HawkUtil.put("key_login_ip",ip);
           //初始化学校接口
            HawkUtil.putBoolean("init_api_service", UrlConstants.initCollage());
        }

        String account = phoneInputView.getText();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort("请输入账号");
            return;
        }
        String pwd = pwdInputView.getText();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        login(account, pwd);
    }

    public void login(String account, String password){
        // Builds an app-login request and sends it through the shared scheduler and exception
        // transformers. The observer then handles the response.
        LoginEntity.Builder builder = new LoginEntity.Builder().setUserName(account)
                .setAppLogin(true)
                .setPassWord(password);

        App.getInstance().getApiService().login(builder.build())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new DisposableObserver<BaseResponse<ZMUserInfoBean>>() {
                    @Override
                    public void onNext(BaseResponse<ZMUserInfoBean> bean) {
                        // A flag of 0 marks success. Any other value shows the server message, or
                        // a generic error when the message is empty.
                        if (bean.getFlag().doubleValue() == 0){
                            ZMUserInfoBean result = bean.getData();
                            //保存用户信息
                            UserInfoManager.getInstance().saveUserInfoBean(result);
                            //登陆成功保存用户账号与密码
                            HawkUtil.put("login_account",phoneInputView.getText());
                            HawkUtil.put("login_pwd",pwdInputView.getText());
                            //检查用户身份权限
                            App.checkUserJur();
                            //告诉需要刷新UI
                            EventBus.getDefault().post(new EventCenter<>("refresh_user_info"));
                            // User info is saved and the refresh event is posted before
                            // navigation, so screens that listen for the event see the new user.
                            jump2MainActivity();

                        }else{
                            if(Utils.isNotEmptyString(bean.getMessage())){
                                ToastUtils.showShort(bean.getMessage());
                            }else{
                                ToastUtils.showShort("访问出错");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Both the error path and the completion path dismiss the dialog, so a
                        // failed request does not leave it showing.
                        dissMissDialog();
                        ToastUtils.showShort("访问出错");
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    private void jump2MainActivity(){
        HomeActivity.startActivity(this);
        // finish removes the login screen, so pressing Back on the home screen does not return to
        // it.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tapping the background only hides the keyboard. The login button also hides it before
        // validation starts.
        switch (v.getId()){
            case R.id.root_view:
                //隐藏键盘
                KeyBoardUtil.hideSoftKeyboard(this);
                break;
            case R.id.button:
                KeyBoardUtil.hideSoftKeyboard(this);
                checkAndLogin();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


}
