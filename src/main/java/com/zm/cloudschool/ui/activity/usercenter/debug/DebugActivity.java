/*
 * Provides a debug screen with four parts. A list of test actions runs a handler chosen by each
 * item's label text. Two buttons open the version-management and version-control screens, but only
 * when the typed password matches. A label toggles the stored "dev" environment value between
 * "debug" and "release" after five taps. initView wires the title and list, then the environment
 * toggle, then both password buttons. The clickCount field is shared between the tap listener and
 * devEnvironmentSwitch, which is the only place it is reset.
 */
package com.zm.cloudschool.ui.activity.usercenter.debug;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.fragment.home.TPWebViewActivity;
import com.zm.cloudschool.utils.HawkUtil;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.ChapterSelectAlertView;
import com.zm.cloudschool.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  调试页面
 */
public class DebugActivity extends BaseActivity {

    /**
     * Labels shown in the list. The click handler switches on these same strings, so any text
     * changed here must also be changed in the case labels.
     */
    private final List<String> dataArray = new ArrayList<>();
    private EditText etInputPwd;
    /**
     * Taps on the environment label since the last reset. The switch only fires when this equals
     * exactly 5.
     */
    private int clickCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug;
    }

    /**
     * Static launcher. It starts the screen from the given activity with no extras.
     */
    public static void startActivity(Activity activity) {
        Intent imgLandScapeIntent = new Intent(activity, DebugActivity.class);
        activity.startActivity(imgLandScapeIntent);
    }

    @Override
    protected void initView() {
        // Back icon from BaseActivity closes this screen.
        baseIvLeft.setOnClickListener(v-> finish());
        initAdapter();
        /**
         * ===========================多环境切换==========================================
         */
        debugDev();

        /**
         * ===========================版本管理==========================================
         */
        versionManageView();

        /**
         * ===========================版本控制==========================================
         */
        versionControlView();
    }

    /**
     * Sets the page title, fills dataArray, and binds it to a vertical RecyclerView. dataArray
     * must be filled before the adapter is created so the first layout shows all four items.
     */
    private void initAdapter() {
        baseTvTitle.setText("测试功能");
        dataArray.add("时间打印格式测试");
        dataArray.add("弹窗测试");
        dataArray.add("清空在线练习引导记录");
        dataArray.add("webView");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(dataArray, mContext, R.layout.item_test_item) {
            @Override
            public void bindHolder(CommonHolder holder, String s, int position) {
                holder.setText(R.id.mTv, s);
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dispatches on the tapped item's text, not its index. A label with no matching
                // case does nothing.
                switch (dataArray.get(position)) {
                    case "时间打印格式测试":
                        ToastUtils.showLongSafe(
                                TimeUtils.dateStrWithDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
                        break;
                    case "弹窗测试":
                        ChapterSelectAlertView chapterSelectAlertView = new ChapterSelectAlertView(mContext);
                        // Guards against an unloaded course tree. When it is null, the dialog
                        // still opens, just without chapter data.
                        if (App.getInstance().getCourseTreeNodeTotalMapBean() != null) {
                            chapterSelectAlertView.configDataArray(App.getInstance().getCourseTreeNodeTotalMapBean().getList());
                        }
                        chapterSelectAlertView.show();
                        break;
                    case "清空在线练习引导记录":
                        // Stores an empty string under the guide key instead of deleting it.
                        HawkUtil.put("ExercisePageScrollGuideView","");
                        break;
                    case "webView":
                        // Opens a fixed document URL in the in-app web view.
                        TPWebViewActivity.startActivity(DebugActivity.this,"https://cdn.example/courseware/sample.pdf?Expires=1659005321&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE&x-oss-process=imm%2Fpreviewdoc%2CEndPage_-1%2CPdfVector_true");
                        break;
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void initData() {

    }


    /**
     * 跳转版本管理
     */
    private void versionManageView() {
        // Password field shared by both gated buttons. It is read at click time, not when the
        // listener is set up.
        etInputPwd = findViewById(R.id.et_input_pwd);
        TextView tvVersionManage = findViewById(R.id.tv_version_manage);
        tvVersionManage.setOnClickListener(v -> {
            // Requires an exact match with the fixed string, with no trimming. Calling equals on
            // the literal avoids a null receiver.
            if ("789000".equals(etInputPwd.getText().toString())) {
                VersionManageActivity.startActivity(DebugActivity.this);
            } else {
                // Wrong input shows a one-button notice and stays on this screen.
                new CommonDialog(this).setTitle("提示")
                .setMessage("密码不对，此功能只对开发使用").setConfirmText("知道了")
                .hideCancel().show();
            }
        });
    }

    /**
     * 跳转版本控制
     */
    private void versionControlView() {
        // Looks up the same EditText again. The field already holds it, so nothing changes.
        etInputPwd = findViewById(R.id.et_input_pwd);
        TextView tvVersionManage = findViewById(R.id.tv_switch);
        tvVersionManage.setOnClickListener(v -> {
            // Same check as the version-manage button, but this one opens VersionControlActivity.
            if ("789000".equals(etInputPwd.getText().toString())) {
                VersionControlActivity.startActivity(DebugActivity.this);
            } else {
                new CommonDialog(this).setTitle("提示")
                        .setMessage("密码不对，此功能只对开发使用").setConfirmText("知道了")
                        .hideCancel().show();
            }
        });
    }


    /**
     * 多环境切换
     */
    private void debugDev() {
        // Label that shows the current environment and also counts taps to switch it.
        TextView viewById = findViewById(R.id.view);


        // Only "debug" is shown as the test environment. Any other stored value, including empty
        // or "college", is shown as production.
        if ("debug".equals(HawkUtil.getString("dev"))) {
            viewById.setText("当前：测试环境（连续点击5次，切换到正式环境）");
        } else {
            viewById.setText("当前：正式环境（连续点击5次，切换到测试环境）");
        }


        // Each tap raises the count before the check. For example, taps one to four do nothing and
        // the fifth calls the switch.
        viewById.setOnClickListener(v -> {
            clickCount++;
            devEnvironmentSwitch();
        });
    }

    /**
     * 多环境切换
     */
    private void devEnvironmentSwitch() {
        // At five taps the stored value decides the outcome. "college" just resets the count.
        // "debug" becomes "release". "release" or empty becomes "debug". The label text is not
        // refreshed here, and the dialog tells the user a restart is needed.
        if (clickCount == 5) {
            String value = HawkUtil.getString("dev");
            if ("college".equals(value)) {
                clickCount = 0;
            }
            if ("debug".equals(value)) {
                clickCount = 0;
                HawkUtil.put("dev", "release");
                showDevDialog("测试——>正式，重启生效");
            } else if ("release".equals(value) || ZMStringUtil.isEmpty(value)) {
                clickCount = 0;
                HawkUtil.put("dev", "debug");
                showDevDialog("正式——>测试，重启生效");
            }
        }
    }

    /**
     * One-button notice that cannot be dismissed by tapping outside it or pressing back.
     */
    private void showDevDialog(String message) {
        new CommonDialog(this).setTitle("提示")
                .setMessage(message).setConfirmText("知道了")
                .hideCancel().setCanCancel(false).show();
    }

}
