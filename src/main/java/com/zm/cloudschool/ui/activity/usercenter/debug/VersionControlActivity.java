/*
 * Shows the installed build's URL, version and channel, next to the server-side audit record for
 * this version name. initData queries the record for Constants.channel. Each reply is stored in
 * onlineVersion and handed to VersionControlManage. One button inserts a record with state 1. The
 * others send a request that flips the stored record's state for a named channel. Every write
 * re-queries after a reply, so the view and onlineVersion follow the last channel used. Toggling
 * does nothing until a query has returned a record.
 */
package com.zm.cloudschool.ui.activity.usercenter.debug;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.Constants;
import com.zm.cloudschool.entity.common.VersionControlBean;
import com.zm.cloudschool.http.UrlConstants;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.VersionUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 版本控制
 */
public class VersionControlActivity extends BaseActivity {

    /**
     * Display views, bound in initView. tv_online_* fields are filled only from getAppAudit
     * replies.
     */
    TextView tv_curr_url;
    TextView tv_online_version_id;
    TextView tv_curr_version;
    TextView tv_curr_status;
    TextView tv_online_status;
    TextView tv_online_version;

    public static void startActivity(Activity activity) {
        Intent imgLandScapeIntent = new Intent(activity, VersionControlActivity.class);
        activity.startActivity(imgLandScapeIntent);
    }

    /**
     * Last record returned by getAppAudit. It is null before the first reply, or when the server
     * sent no data. updateAppAuditById reads its id and state.
     */
    private VersionControlBean onlineVersion;

    @Override
    protected void initView() {
        // Reuses the BaseActivity header: back icon, title, and a hidden right icon that still
        // keeps its space.
        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseTvTitle.setText("版本管理");
        baseIvRight.setVisibility(View.INVISIBLE);

        tv_curr_url = findViewById(R.id.tv_curr_url);
        tv_curr_version = findViewById(R.id.tv_curr_version);
        tv_curr_status = findViewById(R.id.tv_curr_status);
        tv_online_version = findViewById(R.id.tv_online_version);
        tv_online_status = findViewById(R.id.tv_online_status);
        tv_online_version_id = findViewById(R.id.tv_online_version_id);
        // Shows the base URL currently in use, which depends on how UrlConstants resolves it.
        tv_curr_url.setText(UrlConstants.getBaseUrl());
        tv_curr_version.setText("当前版本名称:V" + VersionUtil.getVersionName() + ", Code=" + VersionUtil.getVersionCode());
        // Fixed text that is not taken from the server reply. The channel is appended on a second
        // line.
        tv_curr_status.setText("当前版本审核状态:未上线");
        tv_curr_status.append("\n当前版本渠道:" + Constants.channel);


        // The "huawei" tag is not put in the insert request body. It only picks the channel
        // queried after a successful insert.
        findViewById(R.id.tv_add_huawei).setOnClickListener(view -> {
            insertAppAudit("huawei");
        });
        // Each toggle button names a channel, but the id and current state come from whatever
        // record was fetched last, which may belong to a different channel.
        findViewById(R.id.tv_switch_huawei).setOnClickListener(view -> {
            updateAppAuditById("huawei");
        });

        findViewById(R.id.tv_switch_xiaomi).setOnClickListener(view -> {
            updateAppAuditById("xiaomi");
        });
        findViewById(R.id.tv_switch_oppo).setOnClickListener(view -> {
            updateAppAuditById("oppo");
        });
        findViewById(R.id.tv_switch_vivo).setOnClickListener(view -> {
            updateAppAuditById("vivo");
        });
        findViewById(R.id.tv_switch_tencen).setOnClickListener(view -> {
            updateAppAuditById("tencen");
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version_control;
    }

    @Override
    protected void initData() {
        // Initial query uses the build's own channel.
        getAppAudit(Constants.channel);
    }

    /**
     * 通过渠道来查询线上版本号信息
     * pt:android 平台标记
     * packageName: com.zm.cloudschool 应用包名
     * versionNum: 版本名称
     * channel:huawei 渠道标记:应用市场名称
     */
    public void getAppAudit(String channel) {
        // The request identifies the record by platform, package name, installed version name and
        // channel.
        Map<String, Object> map = new HashMap<>();
        map.put("pt", "android");
        map.put("packageName", "com.zm.cloudschool");
        map.put("versionNum", VersionUtil.getVersionName());
        map.put("channel", channel);
        RequestBody requestBody = Utils.createRequestBody(map);
        // The returned Disposable is not kept, so the request is not tied to this activity's
        // lifecycle.
        App.getInstance().getApiService().getAppAudit(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<VersionControlBean>>() {
                    @Override
                    public void onNext(BaseResponse<VersionControlBean> versionApkBeanBaseResponse) {
                        // Overwrites the cached record even when data is null. In that case the
                        // text views keep their previous contents, because the update below is
                        // skipped.
                        onlineVersion = versionApkBeanBaseResponse.getData();
                        VersionControlManage.getInstance().setOnlineVersion(onlineVersion);
                        if (onlineVersion != null) {
                            tv_online_version_id.setText("线上审核记录ID :" + onlineVersion.getId());
                            tv_online_version.setText("线上审核版本 V:" + onlineVersion.getVersionNum());
                            // State 1 shows as switched on. Any other value shows as switched off.
                            tv_online_status.setText(channel + "-线上审核状态:"+ (onlineVersion.getState() == 1 ? "1-审核开关已打开" : "0-审核开关已关闭"));
                        }
                    }

                    // Failures are ignored. The view and onlineVersion keep whatever they held
                    // before.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * 增加全渠道审核版本
     */
    public void insertAppAudit(String channel) {
        // The request carries no channel, and state is sent as the string "1".
        Map<String, Object> map = new HashMap<>();
        map.put("pt", "android");
        map.put("packageName", "com.zm.cloudschool");
        map.put("versionNum", VersionUtil.getVersionName());
        map.put("state", "1");
        RequestBody requestBody = Utils.createRequestBody(map);
        App.getInstance().getApiService().insertAppAllChannelAudit(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        ToastUtils.showShort("新增成功， 刷新一下");
                        // Re-queries the given channel so the new record appears and replaces
                        // onlineVersion.
                        getAppAudit(channel);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 切换线上审核记录的审核状态
     *
     * @param channel 渠道标记
     */
    public void updateAppAuditById(String channel) {
        // Returns silently until a query has produced a record. For example, tapping before the
        // first reply sends nothing.
        if (onlineVersion == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("id", onlineVersion.getId());
        // Sends the opposite of the cached state. A cached 0 sends 1, and any other value, such as
        // 1, sends 0.
        map.put("state", onlineVersion.getState() == 0 ? 1 : 0);//要改成的状态 1或0 1表示开启审核 0表示关闭审核
        map.put("channel", channel);
        RequestBody requestBody = Utils.createRequestBody(map);
        App.getInstance().getApiService().updateAppAuditById(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        ToastUtils.showShort("修改成功");
                        // The refresh uses this button's channel, so afterwards onlineVersion
                        // holds that channel's record.
                        getAppAudit(channel);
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
