package com.zm.cloudschool.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.usercenter.ZMUserInfoBean;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseMoreActivity;
import com.zm.cloudschool.ui.activity.home.LinChuangListActivity;
import com.zm.cloudschool.ui.activity.home.SideCourseSelectActivity;
import com.zm.cloudschool.ui.activity.usercenter.MessageActivity;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import java.util.List;

/**
 * Home header with an old and a new look, switched by initOldView/initNewView, plus the greeting,
 * the unread dot and the entry tiles. getContext() is cast to Activity throughout, so the view
 * must be inflated with an Activity context.
 */
public class HomeTopView extends LinearLayout {

    private ImageView ivHomeBg;
    private TextView tvSlogan;
    private LinearLayout llDownloadArea;
    private ImageView ivPhoto;
    private TextView tvHiUser;
    private View viewRed;
    private TextView tvDownload;

    private boolean isAppInstalled;

    public HomeTopView(Context context) {
        super(context);
        initView();
    }

    public HomeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_header_v2, this, true);

        ivHomeBg = view.findViewById(R.id.iv_home_bg);
        tvHiUser = view.findViewById(R.id.tv_hi_user);
        viewRed = view.findViewById(R.id.view_red);
        llDownloadArea = view.findViewById(R.id.ll_download_area);
        tvSlogan = view.findViewById(R.id.tv_slogan);
        ivPhoto = view.findViewById(R.id.iv_photo);
        tvDownload = view.findViewById(R.id.tv_download);

        view.findViewById(R.id.rl_notice).setOnClickListener(v -> {
            MessageActivity.startActivity((Activity) getContext());
        });

        // 打开医生App或跳转到应用市场
        view.findViewById(R.id.rl_download).setOnClickListener(v -> {
            // Checked again on every click rather than reusing the value from initDownloadView, so
            // an app installed or removed after the header was built is still handled.
            isAppInstalled = isAppInstalled(getContext(), "com.zmyl.doctor");//已安装医生App
            if (isAppInstalled) {
                openDoctorApp();
            } else {
                //跳转到应用市场
                jump2Market();
            }
        });

        //形态学实验中心
        view.findViewById(R.id.rl_morphology).setOnClickListener(v -> {
            // The module flag is read at click time, so a permission change applies without
            // rebuilding the header. When the flag is false, only a toast is shown.
            if (UserInfoManager.getInstance().getUserJurModel().getZm_moduleJurModel().xingtaixueSYZX) {
                Intent intent = new Intent((Activity) getContext(), SideCourseSelectActivity.class);
                ((Activity) getContext()).startActivity(intent);
            } else {
                ToastUtils.showShort("此模块暂不开放");
            }
        });

        // 临床实训中心
        view.findViewById(R.id.rl_clinica_practice).setOnClickListener(v -> {
            if (UserInfoManager.getInstance().getUserJurModel().getZm_moduleJurModel().linchuangSXZX) {
                Intent intent = new Intent((Activity) getContext(), LinChuangListActivity.class);
                ((Activity) getContext()).startActivity(intent);
            } else {
                ToastUtils.showShort("此模块暂不开放");
            }
        });

        // 更多课程
        view.findViewById(R.id.tv_more).setOnClickListener(v -> {
            CourseMoreActivity.startActivity((Activity) getContext(), "系统课程", "1");
        });

        // initDownloadView needs tvDownload, found above. initOldView leaves the header in the old
        // look until initNewView is called.
        initDownloadView();
        initOldView();
    }

    public void initOldView() {
        if (ivHomeBg == null) {
            return;
        }
        ivHomeBg.setBackgroundResource(R.mipmap.img_home_top_bg);
        tvSlogan.setVisibility(View.VISIBLE);
        llDownloadArea.setVisibility(View.GONE);
        ivPhoto.setVisibility(View.GONE);
    }

    public void initNewView() {
        if (ivHomeBg == null) {
            return;
        }
        ivHomeBg.setBackgroundResource(R.mipmap.img_home_top_bg2);
        tvSlogan.setVisibility(View.GONE);
        llDownloadArea.setVisibility(View.VISIBLE);
        ivPhoto.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the greeting from the current user info. Call it again after the login info
     * changes.
     */
    public void configHeaderInfo() {
        if (tvHiUser == null) {
            return;
        }
        ZMUserInfoBean userInfo = UserInfoManager.getInstance().getUserInfoBean();
        if (userInfo != null) {
            String name = userInfo.getName();
            String role = UserInfoManager.getRoleStr();
            // The role text is removed wherever it appears in the name and then appended once at
            // the end, so a name already ending in the role does not show it twice. If nothing is
            // left after the removal, the previous greeting stays.
            name = name.replace(role, "");
            if (Utils.isNotEmptyString(name)) {
                tvHiUser.setText("HI，" + name + role);
            }
        } else {
            tvHiUser.setText("HI,请重新登录");
        }
    }

    /**
     * Zero and negative counts both hide the dot.
     */
    public void showRedDot(int unReadNum) {
        if (viewRed != null) {
            if (unReadNum > 0) {
                viewRed.setVisibility(View.VISIBLE);
            } else {
                viewRed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs an app that handles market: links. startActivity throws ActivityNotFoundException when
     * none does.
     */
    private void jump2Market() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.zmyl.doctor"));
        ((Activity) getContext()).startActivity(intent);
    }

    /**
     * Sets the label once, at construction. The click handler checks installation again on its
     * own.
     */
    private void initDownloadView() {
        isAppInstalled = isAppInstalled((Activity) getContext(), "com.zmyl.doctor");
        if (isAppInstalled) {
            tvDownload.setText("打开芝士医生");
        } else {
            tvDownload.setText("立即下载");
        }
    }

    private void openDoctorApp() {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the click then does nothing.
        Intent launchIntent = ((Activity) getContext()).getPackageManager().getLaunchIntentForPackage("com.zmyl.doctor");
        if (launchIntent != null) {
            ((Activity) getContext()).startActivity(launchIntent);//null pointer check in case package name was not found
        }
    }

    /**
     * Scans every installed package with a case-insensitive name match. An empty list gives false.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfo.size(); i++) {
            if (packageInfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }
}
