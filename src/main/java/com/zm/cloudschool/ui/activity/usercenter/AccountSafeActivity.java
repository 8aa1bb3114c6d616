/*
 * An account security screen with a back button, an entry to the password change page and an
 * account deletion flow. Deletion runs in order: a confirm dialog, then the writeOffUser request,
 * then a success dialog the user cannot dismiss except by its button. That button clears stored
 * user info and returns the app to the login screen.
 */
package com.zm.cloudschool.ui.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.AppManager;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.user.LogoutBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.login.LoginActivity;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.widget.dialog.CommonDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

/**
 * @Describe 账号安全设置
 */

public class AccountSafeActivity extends BaseActivity {
    /**
     * Takes an Activity so the plain startActivity call works without adding a new-task flag.
     */
    public  static void startActivity(Activity context) {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void initView() {
        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseTvTitle.setText("账号安全");
        // The right title icon is hidden but still takes its space in the bar.
        baseIvRight.setVisibility(View.INVISIBLE);
        initViewAction();
    }

    private void initViewAction() {

        baseIvLeft.setOnClickListener(v -> finish());
        findViewById(R.id.rl_update_pwd).setOnClickListener(v -> {
            // 修改密码页面
            UpdatePwdActivity.startActivity(this);
        });
        findViewById(R.id.rl_logout).setOnClickListener(v -> {
            // 注销账号
            new CommonDialog(this)
                    .setTitle("提示")
                    .setMessage("注销后将无法再次登录使用\n请慎重选择！")
                    .setConfirmText("注销")
                    .setConfirmListener(v1 -> {
                        gotoLogout();
                    })
                    .setCancelText("取消")
                    .show();
        });
    }

    private void gotoLogout(){
        // The schedulers and exception transformers come from RxUtils, and the observer reacts to
        // the writeOffUser response.
        App.getInstance().getApiService().writeOffUser()
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<LogoutBean>>() {
                    @Override
                    public void onNext(BaseResponse<LogoutBean> response) {
                        // Only a non-null result of exactly 1 counts as success. Any other
                        // response shows nothing further.
                        if(response.getData() != null && response.getData().result == 1){
                            showLogoutSuccessDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the error and completion paths call the base class dissMissDialog,
                        // so the same cleanup runs however the request ends.
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    private void showLogoutSuccessDialog(){
        // The dialog has its cancel and close controls hidden and cancelling turned off, so its
        // confirm button is the only way out, and that always leads into setDefaultData.
        new CommonDialog(this)
                .setTitle("恭喜你，注销成功!")
                .setConfirmText("知道了")
                .setConfirmListener(v -> {
                    setDefaultData();
                })
                .hideCancel()
                .hideClose()
                .setCanCancel(false)
                .show();
    }

    private void setDefaultData() {
        // User info is cleared before the login screen opens, so login starts without the deleted
        // account's data.
        UserInfoManager.getInstance().cleanAll();
        // Login is started first, so it exists when finishOtherActivity is called with its class.
        LoginActivity.startActivity(this);
        AppManager.getInstance().finishOtherActivity(LoginActivity.class);
    }

    @Override
    protected void initData() {

    }
}
