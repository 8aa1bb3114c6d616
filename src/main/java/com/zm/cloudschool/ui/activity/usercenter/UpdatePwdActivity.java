/*
 * Lets the signed-in user change their password. Three fields each have an eye icon that toggles
 * plain or masked text. On commit, the old password is checked against the locally cached user
 * info, the new entry is validated, and the new password is sent with the user id as a JSON update
 * request. A success flag opens a dialog whose confirm button writes the new password into the
 * cached user info, saves it and closes the screen. The request's Disposable is kept so onDestroy
 * can cancel it.
 */
package com.zm.cloudschool.ui.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.usercenter.ZMUserInfoBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.widget.dialog.CommonDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 修改密码
 */

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtOldPassword;
    private EditText mEtNewPassword1;
    private EditText mEtNewPassword2;
    private ImageView mIvInvisiableOldPassWord;
    private ImageView mIvInvisiableNewPassword1;
    private ImageView mIvInvisiableNewPassword2;

    /**
     * Loaded in initData. Its password is the reference for the old-password check, and it is
     * updated and saved after a successful change.
     */
    private ZMUserInfoBean mDataBean;

    /**
     * Holds the in-flight update so it can be cancelled when the activity is destroyed.
     */
    private Disposable mUpdateDisposable;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UpdatePwdActivity.class));
    }

    @Override
    protected void initView() {
        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseTvTitle.setText("修改密码");
        baseIvRight.setVisibility(View.INVISIBLE);
        baseIvLeft.setOnClickListener(v -> finish());

        mEtOldPassword = findViewById(R.id.mEtOldPassword);
        mEtNewPassword1 = findViewById(R.id.mEtNewPassword1);
        mEtNewPassword2 = findViewById(R.id.mEtNewPassword2);
        mIvInvisiableOldPassWord = findViewById(R.id.mIvInvisiableOldPassWord);
        mIvInvisiableNewPassword1 = findViewById(R.id.mIvInvisiableNewPassword1);
        mIvInvisiableNewPassword2 = findViewById(R.id.mIvInvisiableNewPassword2);

        mIvInvisiableOldPassWord.setOnClickListener(this);
        mIvInvisiableNewPassword1.setOnClickListener(this);
        mIvInvisiableNewPassword2.setOnClickListener(this);
        findViewById(R.id.mBtnCommit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mDataBean = UserInfoManager.getInstance().getUserInfoBean();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvInvisiableOldPassWord:
                // Any input type other than this exact visible-text combination, including the
                // masked password type, switches the field to visible, so the first tap reveals
                // the text and the next tap masks it again.
                if (mEtOldPassword.getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    mIvInvisiableOldPassWord.setImageResource(R.mipmap.icon_watch_course);
                    mEtOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    mEtOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mIvInvisiableOldPassWord.setImageResource(R.mipmap.icon_invisiable_password);
                }
                break;
            case R.id.mIvInvisiableNewPassword1:
                // Same toggle as the old-password field, applied to the first new-password field.
                if (mEtNewPassword1.getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    mIvInvisiableNewPassword1.setImageResource(R.mipmap.icon_watch_course);
                    mEtNewPassword1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    mEtNewPassword1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mIvInvisiableNewPassword1.setImageResource(R.mipmap.icon_invisiable_password);
                }
                break;
            case R.id.mIvInvisiableNewPassword2:
                // Same toggle again, for the confirmation field.
                if (mEtNewPassword2.getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    mIvInvisiableNewPassword2.setImageResource(R.mipmap.icon_watch_course);
                    mEtNewPassword2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    mEtNewPassword2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mIvInvisiableNewPassword2.setImageResource(R.mipmap.icon_invisiable_password);
                }
                break;
            case R.id.mBtnCommit:
                // 确认修改
                String oldPwd = mEtOldPassword.getText().toString().trim();
                String newPwd1 = mEtNewPassword1.getText().toString().trim();
                String newPwd2 = mEtNewPassword2.getText().toString().trim();
                // An empty old password returns silently, with no toast.
                if (TextUtils.isEmpty(oldPwd)) return;
                // The comparison uses only the cached bean, with no server call, so mDataBean must
                // already be set by initData.
                if (!oldPwd.equals(mDataBean.getPassword())) {
                    ToastUtils.showShort("原密码输入不正确");
                    return;
                }

                // Checks run in a fixed order, and the first failure shows its toast and stops, so
                // the user sees one message per tap.
                if (TextUtils.isEmpty(newPwd1)) {
                    ToastUtils.showShort("请输入新密码");
                    return;
                }
                if(!newPwd1.equals(newPwd2)) {
                    ToastUtils.showShort("确认密码输入不正确");
                    return;
                }

                // Example: old "abc12345" with both new fields "abc12345" passes the match check
                // but stops here.
                if(oldPwd.equals(newPwd1)) {
                    ToastUtils.showShort("新密码和旧密码相同");
                    return;
                }
                // Example: "abc123" has six characters, passes every earlier check and is rejected
                // here.
                if(newPwd1.length() < 8) {
                    ToastUtils.showShort("密码格式不正确");// 密码至少8位
                    return;
                }


                // 请求修改
                updateUserInfo(newPwd2);

                // newPwd2 is sent, and it equals newPwd1 because the match check above has passed.
                break;
        }
    }

    private void updateUserInfo(String newPwd) {

        // A fresh bean is used, so the request carries only the new password and the user id; its
        // other fields keep their defaults.
        ZMUserInfoBean requestInfoBean = new ZMUserInfoBean();
        requestInfoBean.setPassword(newPwd);
        requestInfoBean.setUserid(UserInfoManager.getInstance().getUserId());

        // fastjson turns the bean into a JSON object, which becomes a UTF-8 JSON request body.
        JSONObject json = (JSONObject) JSONObject.toJSON(requestInfoBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        // The cast holds because subscribeWith returns the DisposableObserver passed to it.
        mUpdateDisposable = (Disposable) App.getInstance().getApiService().updateUserInfo(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribeWith(new DisposableObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                // A flag of 0 means success. Any other value shows the update-error text and
                // leaves the cached password unchanged.
                if(baseResponse.getFlag().doubleValue() == 0.0) {
                    showUpdateSuccessDialog();
                }else {
                    ToastUtils.showShort(getResources().getString(R.string.s_update_error));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors show a generic request-error message; nothing local is changed.
                ToastUtils.showShort(getResources().getString(R.string.s_request_error));
            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Disposing cancels the request, so onNext cannot open a dialog on a destroyed activity.
        if (mUpdateDisposable != null) {
            mUpdateDisposable.dispose();
        }
        super.onDestroy();
    }

    private void showUpdateSuccessDialog() {
        // The confirmation field is read when the dialog opens. It holds the password that was
        // sent, since commit required both new fields to match.
        final String newPassword = mEtNewPassword2.getText().toString().trim();
        // With cancel and close hidden and cancelling turned off, the confirm button is the way
        // the dialog is meant to be left.
        new CommonDialog(this).setTitle("提示")
                .setMessage("密码修改成功，请牢记你的密码!")
                .setConfirmText("知道了")
                .setConfirmListener(view -> {
                    // Updating the cached bean means the next old-password check compares against
                    // the new password.
                    mDataBean.setPassword(newPassword);
                    UserInfoManager.getInstance().saveUserInfoBean(mDataBean);
                    finish();
                }).hideCancel()
                .hideClose()
                .setCanCancel(false)
                .show();
    }


}
