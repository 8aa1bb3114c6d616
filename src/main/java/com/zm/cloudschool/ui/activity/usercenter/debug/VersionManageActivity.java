/*
 * Provides a form that publishes the latest version record: version name, minimum supported
 * version, alert flag, upgrade text and download URL. initView chooses the project name and
 * download URL from Constants.channel, fills in defaults, then calls getVersion. getVersion
 * replaces the defaults with the server's current record when one exists. On submit, the button is
 * disabled, the fields are checked for emptiness, and addVersion posts them. Every outcome
 * re-enables the button: a validation failure, a success or failure flag, or a request error.
 */
package com.zm.cloudschool.ui.activity.usercenter.debug;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.Constants;
import com.zm.cloudschool.app.VersionBean;
import com.zm.cloudschool.http.api.NormalApiService;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RetrofitClient;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.KeyBoardUtil;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 版本管理
 */
public class VersionManageActivity extends BaseActivity {

    /**
     * Static, so the value chosen by the last created instance is shared. initView reassigns it,
     * and both getVersion and addVersion send it as "proname".
     */
    private static String PRO_NAME = "com.zm.cloudschool";// 项目名称
    /**
     * Default download URL, set in initView alongside PRO_NAME.
     */
    private static String DOWN_URL;
    private TextView btn_submit;
    private EditText et_version_code1;
    private EditText et_version_code2;
    private EditText et_version_code3;
    private TextView et_proname;
    private EditText et_up_decs;
    private EditText et_down_url;

    public static void startActivity(Activity activity) {
        Intent imgLandScapeIntent = new Intent(activity, VersionManageActivity.class);
        activity.startActivity(imgLandScapeIntent);
    }

    @Override
    protected void initView() {
        et_proname = findViewById(R.id.et_proname);
        et_version_code1 = findViewById(R.id.et_version_code1);
        et_version_code2 = findViewById(R.id.et_version_code2);
        et_version_code3 = findViewById(R.id.et_version_code3);
        et_up_decs = findViewById(R.id.et_up_decs);
        et_down_url = findViewById(R.id.et_down_url);
        // Only the "college" channel switches to the alternate package name and download link.
        // Every other channel uses the main ones.
        if("college".equals(Constants.channel)) {
            PRO_NAME = "com.zm.cloudschool.college";
            DOWN_URL = "https://cdn.example/download/college.apk";

        } else {
            PRO_NAME = "com.zm.cloudschool";
            DOWN_URL = "https://cdn.example/download/app.apk";
        }

        // Shows the chosen project name. This view only displays it; addVersion sends PRO_NAME,
        // not this text.
        et_proname.setText(PRO_NAME);
        // 升级内容
        et_up_decs.setText("1.修复已知问题\n2.提升用户体验");
        // Default values stay visible until getVersion's reply replaces them.
        et_down_url.setText(DOWN_URL);
        // Tapping the background closes the soft keyboard.
        findViewById(R.id.root_view).setOnClickListener(v -> {
            KeyBoardUtil.hideSoftKeyboard(VersionManageActivity.this);
        });

        btn_submit = findViewById(R.id.btn_submit);
        // Disabling the button first stops repeated taps from sending duplicate requests while one
        // is pending.
        btn_submit.setOnClickListener(v -> {
            btn_submit.setEnabled(false);
            saveVersionInfo();
        });
        // Runs after the defaults are set, so server data overwrites them. Anything typed before
        // the reply arrives is overwritten too.
        getVersion();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_version_manage;
    }

    @Override
    protected void initData() {

    }

    /**
     * Reads the form, checks for empty fields, and hands a VersionBean to addVersion.
     */
    private void saveVersionInfo() {
        String versionNum = et_version_code1.getText().toString();
        String minFlag = et_version_code2.getText().toString();
        String alertFlag = et_version_code3.getText().toString();
        // 升级内容
        String upDesc = et_up_decs.getText().toString() + "\n";
        String downUrl = et_down_url.getText().toString();

        // If any field is empty, a toast is shown and the button is re-enabled. Nothing is sent.
        if (ZMStringUtil.isEmpty(versionNum) || ZMStringUtil.isEmpty(minFlag) || ZMStringUtil.isEmpty(alertFlag)
                || ZMStringUtil.isEmpty(upDesc) || ZMStringUtil.isEmpty(downUrl)) {
            ToastUtils.showShort("请正确填写版本信息");
            btn_submit.setEnabled(true);
            return;
        }
        // The constructor takes the URL before the description, unlike the order in which the
        // fields are read above.
        VersionBean versionBean = new VersionBean(versionNum, minFlag, alertFlag, downUrl, upDesc);
        addVersion(versionBean);
    }

    /**
     * 添加新版本信息
     */
    public void addVersion(VersionBean bean) {
        // The inline comments name each key's meaning. The upgrade text keeps its \n line breaks.
        Map<String, Object> map = new HashMap<>();
        map.put("pt", "android");
        map.put("proname", PRO_NAME);//项目名称
        map.put("versionNum", bean.versionNum);//最新的版本名
        map.put("minFlag", bean.minFlag);//最低支持版本名
        map.put("alertFlag", bean.alertFlag);//是否有弹窗
        map.put("upDesc", bean.upDesc);//升级描述 换行符\n
        map.put("downUrl", bean.downUrl);//下载地址
        RequestBody requestBody = Utils.createRequestBody(map);
        // Uses a fresh NormalApiService from RetrofitClient rather than the App-wide API service.
        RetrofitClient.getInstance()
                .create(NormalApiService.class)
                .addVersion(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> stringBaseResponse) {
                        // The flag is compared as a number. 0 shows success, and any other value
                        // shows failure. The button is re-enabled in both cases.
                        if (stringBaseResponse.getFlag().doubleValue() == 0.0) {
                            ToastUtils.showShort("添加成功");
                            btn_submit.setEnabled(true);
                        } else {
                            ToastUtils.showShort("添加失败");
                            btn_submit.setEnabled(true);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request or transform error also re-enables the button so the user can
                        // retry.
                        ToastUtils.showShort("添加失败");
                        btn_submit.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 获取当前版本信息
     */
    public void getVersion() {
        // Queries the current record by platform and project name only.
        Map<String, Object> map = new HashMap<>();
        map.put("pt", "android");
        map.put("proname", PRO_NAME);
        RequestBody requestBody = Utils.createRequestBody(map);
        RetrofitClient.getInstance()
                .create(NormalApiService.class)
                .getVersion(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<VersionBean>>() {
                    @Override
                    public void onNext(BaseResponse<VersionBean> stringBaseResponse) {
                        // With no data, the channel-based defaults stay in place.
                        if (stringBaseResponse.getData() != null) {
                            // Overwrites every field with the server record, including the
                            // displayed project name.
                            et_proname.setText(stringBaseResponse.getData().proname);
                            et_version_code1.setText(stringBaseResponse.getData().versionNum);
                            et_version_code2.setText(stringBaseResponse.getData().minFlag);
                            et_version_code3.setText(stringBaseResponse.getData().alertFlag);
                            et_up_decs.setText(stringBaseResponse.getData().upDesc);
                            et_down_url.setText(stringBaseResponse.getData().downUrl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
