/*
 * Asks the server for the latest release and, when it is newer than the running build, shows an
 * XUpdate dialog. checkVersion posts the platform and a package name chosen by channel, runs the
 * call through the shared scheduler and exception transformers, and handles the reply in onNext.
 * Two numeric flags from the reply are compared with VersionUtil.getVersionCode: alertFlag decides
 * whether an update is offered and minFlag whether it is forced.
 */
package com.zm.cloudschool.manage;

import android.content.Context;
import android.graphics.Color;

import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.Constants;
import com.zm.cloudschool.app.VersionBean;
import com.zm.cloudschool.http.api.NormalApiService;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RetrofitClient;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.VersionUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class VersionUpdateManage {

    /**
     * 版本检测请求
     */
    public static void checkVersion(Context context) {
        // Without a context no request is sent, since the dialog needs one.
        if (context == null) return;

        Map<String, Object> map = new HashMap<>();
        map.put("pt", "android");
        // The "college" channel sends its own package name; every other channel sends the base
        // name.
        if ("college".equals(Constants.channel)) {
            map.put("proname", "com.zm.cloudschool.college");
        } else {
            map.put("proname", "com.zm.cloudschool");
        }
        RequestBody requestBody = Utils.createRequestBody(map);

        // The request is asynchronous: checkVersion returns at once, and the dialog, if any,
        // appears later from onNext.
        RetrofitClient.getInstance().create(NormalApiService.class)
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
                    public void onNext(BaseResponse<VersionBean> normalResponse) {
                        // A reply without data shows nothing.
                        if (normalResponse.getData() != null) {
                            VersionBean bean = normalResponse.getData();
                            //当前版本号
                            int currVersionCode = VersionUtil.getVersionCode();
                            int alertFlag = 0;
                            try {
                                // A missing or unparseable flag leaves 0, which is never above a
                                // positive version code, so that flag then triggers nothing.
                                alertFlag = Integer.parseInt(bean.alertFlag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int minFlag = 0;
                            try {
                                minFlag = Integer.parseInt(bean.minFlag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //是否普通更新
                            boolean normalVersionNew = false;
                            if (alertFlag > currVersionCode) {//高版本
                                normalVersionNew = true;
                            }
                            //是否强制更新
                            boolean important = false;
                            if (minFlag > currVersionCode) {//高版本
                                important = true;
                            }

                            // With current code 12, alertFlag "15" and minFlag "10" give an
                            // optional update; minFlag "13" makes it forced, and a forced update
                            // is shown even when alertFlag is not higher.
                            if (normalVersionNew || important) {//高版本
                                String updateDesc;
                                if (Utils.isNotEmptyString(bean.getUpDesc())) {
                                    updateDesc = bean.getUpDesc();
                                } else {
                                    // Fallback text used when the server gives no description.
                                    updateDesc = "修复已知问题，提升用户体验";
                                }
                                // A version number "2.3.1" is shown as "v2.3.1".
                                String versionName = "v" + bean.getVersionNum();
                                UpdateEntity updateEntity = new UpdateEntity();
                                updateEntity.setHasUpdate(true);
                                updateEntity.setForce(important);
                                updateEntity.setVersionName(versionName);
                                updateEntity.setUpdateContent(updateDesc);
                                updateEntity.setDownloadUrl(bean.getDownUrl());
                                // The downloaded package is installed automatically once fetched.
                                updateEntity.setIsAutoInstall(true);

                                PromptEntity promptEntity = new PromptEntity();
                                promptEntity.setThemeColor(Color.parseColor("#1493E1"));
                                promptEntity.setButtonTextColor(Color.WHITE);
                                promptEntity.setTopResId(R.mipmap.icon_tp_ver_headimg);
                                // The dialog spans 70% of the screen width.
                                promptEntity.setWidthRatio(0.7f);

                                // Background updating is turned off for this dialog.
                                XUpdate.newBuild(context)
                                        .supportBackgroundUpdate(false)
                                        .promptStyle(promptEntity)
                                        .build()
                                        .update(updateEntity);
                            }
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
