/*
 * Shows the signed-in user's profile card and a row of entry points on the user-center tab.
 * initView binds the views, sets the version label and the download row's visibility, then
 * requests the profile from the API service. The response is stored in mUserInfoBean and rendered
 * by initUserInfoViewData, which uses the cached profile in UserInfoManager when that field is
 * still null. Clicks go through one onClick switch, and EventBus events on the main thread can
 * repeat the visibility check and the profile request. Pending requests are held in
 * mUserInfoDisposables and cleared when the view is destroyed.
 */
package com.zm.cloudschool.ui.fragment.usercenter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.usercenter.ZMUserInfoBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.manage.VersionUpdateManage;
import com.zm.cloudschool.ui.activity.usercenter.MessageActivity;
import com.zm.cloudschool.ui.activity.usercenter.MyCollectActivity;
import com.zm.cloudschool.ui.activity.usercenter.SettingActivity;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.GlideUtil;
import com.zm.cloudschool.utils.VersionUtil;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *个人中心界面
 */

public class MineFragment extends BaseLazyFragment implements View.OnClickListener {
    private CircleImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvNum;
    private TextView mTvUniversity;
    private TextView mTvYx;
    private TextView mTvClass;
    private RelativeLayout rlDownloadDc;
    private TextView tvDownload;
    /**
     * Last profile received from the API; null until the first response that carries data, so
     * rendering reads the cached copy until then.
     */
    private ZMUserInfoBean mUserInfoBean;
    /**
     * Result of the package check; it is recomputed on every click of the download row, because
     * the app may have been installed or removed while this screen stayed open.
     */
    private boolean isAppInstalled;
    /**
     * Final and reused across view recreations, so it is cleared rather than disposed: clear()
     * cancels pending requests but still accepts new ones, whereas a disposed composite would
     * dispose every later request at once.
     */
    private final CompositeDisposable mUserInfoDisposables = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        // Cancels the profile request before the views are released, so a late response cannot
        // write into them.
        mUserInfoDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    /**
     * Left empty: the profile request is started from initView instead.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        TextView tvVersion = mView.findViewById(R.id.mTvVersion);
        // Prefixes the version name with v, so 2.3.0 is shown as v2.3.0.
        tvVersion.setText("v" + VersionUtil.getVersionName());
        mIvAvatar = mView.findViewById(R.id.mIvAvatar);
        mTvName = mView.findViewById(R.id.mTvName);
        mTvNum = mView.findViewById(R.id.mTvNum);
        mTvUniversity = mView.findViewById(R.id.mTvUniversity);
        mTvYx = mView.findViewById(R.id.mTvYx);
        mTvClass = mView.findViewById(R.id.mTvClass);
        rlDownloadDc = mView.findViewById(R.id.rl_download_dc);
        rlDownloadDc.setVisibility(View.GONE);
        rlDownloadDc.setOnClickListener(this);
        tvDownload = mView.findViewById(R.id.tv_download);
        mView.findViewById(R.id.mRvCurrentVersion).setOnClickListener(this);
        mView.findViewById(R.id.mRvMessage).setOnClickListener(this);
        mView.findViewById(R.id.mRvCollect).setOnClickListener(this);
        mView.findViewById(R.id.mRvSetUp).setOnClickListener(this);
        // The download row is hidden while the current version is flagged as under review and
        // shown otherwise; the refresh_top_view event repeats this check.
        if (VersionControlManage.getInstance().isCurrVersionAuditing()) {
            //正在审核中
            rlDownloadDc.setVisibility(View.GONE);
        } else {
            //发布
            rlDownloadDc.setVisibility(View.VISIBLE);
        }
        initDownloadView();
        getUserInfo();
    }

    private void initDownloadView() {
        // Sets the label only; the click handler checks again before acting, so the action matches
        // the device state at click time even if this label is stale.
        isAppInstalled = isAppInstalled(getActivity(), "com.zmyl.doctor");
        if (isAppInstalled) {
            tvDownload.setText("打开芝士医生APP");
        } else {
            tvDownload.setText("下载芝士医生APP");
        }
    }

    /**
     * Opens the external app's store listing through a market: URI; when no app can handle it, the
     * exception is swallowed and the click has no effect.
     */
    private void jump2Market() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.zmyl.doctor"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private void openDoctorApp() {
        Intent intent = new Intent();
        // Launches one fixed activity of the external app by explicit component name, not through
        // its launcher intent.
        ComponentName cn = new ComponentName("com.zmyl.doctor", "com.zmyl.doctor.ui.activity.StartActivity");
        intent.setComponent(cn);
        startActivityForResult(intent, -1);
    }

    private boolean isAppInstalled(Context context, String packname) {
        // Linear scan over every installed package with a case-insensitive name comparison;
        // returns false when nothing matches, including for an empty list.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packname))
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_download_dc:
                isAppInstalled = isAppInstalled(getActivity(), "com.zmyl.doctor");
                if (isAppInstalled) {
                    openDoctorApp();
                } else {
                    jump2Market();
                }
                break;
            case R.id.mRvCurrentVersion:
                VersionUpdateManage.checkVersion(getActivity());
                break;
            case R.id.mRvMessage:
                MessageActivity.startActivity(getActivity());
                break;
            case R.id.mRvCollect:
                MyCollectActivity.startActivity(getActivity());
                break;
            case R.id.mRvSetUp:
                SettingActivity.startActivity(getActivity());
                break;
        }
    }

    private void initUserInfoViewData() {
        // Falls back to the locally cached profile when no API response has arrived yet.
        if (mUserInfoBean == null) {
            mUserInfoBean = UserInfoManager.getInstance().getUserInfoBean();
        }
        GlideUtil.setImageWithUrl(getActivity(), mUserInfoBean.getHeadportraitPath(), mIvAvatar);
        // The role label is removed from the name and appended once, so it never appears twice:
        // with a role label R, the names WangR and Wang both render as HI，WangR. With no role
        // label the plain name is shown, and with neither value the name view is left unchanged.
        String roleStr = UserInfoManager.getRoleStr(mUserInfoBean.getRoleCode());
        String name = mUserInfoBean.getName();
        if (ZMStringUtil.isNotEmpty(roleStr)) {
            if (ZMStringUtil.isNotEmpty(name)) {
                name = name.replace(roleStr, "");
                mTvName.setText("HI，" + name + roleStr);
            } else {
                mTvName.setText("HI，" + roleStr);
            }
        } else {
            if (ZMStringUtil.isNotEmpty(name)) {
                mTvName.setText("HI，" + name);
            }
        }

        // Only the student and teacher roles get an ID line, with a student-number or staff-number
        // prefix; for these roles a null code keeps the previous text, and any other role clears
        // the view.
        String roleName = mUserInfoBean.getRoleInfo().getRoleName();
        String userCode = mUserInfoBean.getUserCode();
        if ("学生".equals(roleName)) {
            if (userCode != null) {
                mTvNum.setText("学号：" + userCode);
            }
        } else if ("教师".equals(roleName)) {
            if (userCode != null) {
                mTvNum.setText("工号：" + userCode);
            }
        } else {
            mTvNum.setText("");
        }

        // Class, school and faculty are each written only when non-null, so a missing value keeps
        // whatever the view showed before.
        if (mUserInfoBean.getClassStr() != null) {
            mTvClass.setText(mUserInfoBean.getClassStr());
        }
        if (mUserInfoBean.getSchoolStr() != null) {
            mTvUniversity.setText(mUserInfoBean.getSchoolStr());
        }
        if (mUserInfoBean.getFacultyStr() != null) {
            mTvYx.setText(mUserInfoBean.getFacultyStr());
        }
    }

    //get user info
    private void getUserInfo() {
        // Requests the profile for the stored UUID; the two transformers set the threading and map
        // errors before subscribing, and the returned disposable is tracked so onDestroyView can
        // cancel it.
        mUserInfoDisposables.add((Disposable) App.getInstance().getApiService()
                .getUserInfo(UserInfoManager.getInstance().getUuid())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribeWith(new DisposableObserver<BaseResponse<ZMUserInfoBean>>() {
                    @Override
                    public void onNext(BaseResponse<ZMUserInfoBean> response) {
                        // A response without data leaves the current profile and views untouched.
                        if (response.getData() != null) {
                            mUserInfoBean = response.getData();
                            initUserInfoViewData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Dismisses the loading dialog through the base-class helper once the
                        // stream completes.
                        dissMissDialog();
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        // Case order matters: refresh_top_view has no break, so after checking the row's
        // visibility again it also runs the profile request of refresh_user_info. Any other event
        // code is ignored.
        switch (eventCenter.getEventCode()) {
            case "refresh_top_view":
                if (VersionControlManage.getInstance().isCurrVersionAuditing()) {
                    //正在审核中
                    rlDownloadDc.setVisibility(View.GONE);
                } else {
                    //发布
                    rlDownloadDc.setVisibility(View.VISIBLE);
                }
                // fall through
            case "refresh_user_info":
                getUserInfo();
                break;
        }
    }
}
