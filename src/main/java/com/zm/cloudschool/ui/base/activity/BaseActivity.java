/*
 * Base screen for the app's activities. onCreate inflates the subclass layout from getLayoutId(),
 * looks up the shared title-bar and status views, runs the subclass hooks in a fixed order, styles
 * the status bar and, if asked, registers with EventBus. Fields such as baseTvTitle, baseIvLeft
 * and mLoadingDialog are filled before initView runs, so subclasses can use them there. showDialog
 * and dissMissDialog drive the one LoadingDialog made for each activity, and onDestroy closes it,
 * unregisters from EventBus and passes the activity to AppManager.finishActivity.
 */
package com.zm.cloudschool.ui.base.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.shehuan.statusview.StatusView;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.AppManager;
import com.zm.cloudschool.utils.EventBusUtils;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.StatusBarUtil;

/**
 * @Description 基类Activity
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set to the activity itself at the start of onCreate.
     */
    public Context mContext;                 //上下文
    /**
     * Stays null until initCommonView runs, which is why showDialog and dissMissDialog check it
     * for null.
     */
    public LoadingDialog mLoadingDialog;
    public View mContentView;
    public TextView baseTvRight;
    public ImageView baseIvLeft;
    public ImageView baseIvRight;
    public TextView baseTvTitle;
    public StatusView baseStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // With a null parent, the root's XML layout_ attributes do not become layout params, and
        // setContentView then sizes the view to fill the window.
        mContentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(mContentView);
        initStatusView();
        //初始化id
        initCommonView();
        // initCommonView runs before initView, so the base title-bar fields and the loading dialog
        // already exist when subclass code runs; initStatusBar runs after every hook, so a
        // subclass override of it wins.
        initView();
        //初始化View
        initFindViewById();
        //初始化Data
        initData();
        //初始化Event
        initEvent();
        //初始化OnClickListener
        initOnClickListenner();
        //初始化状态栏
        initStatusBar();

        //注册事件
        if (isRegisteredEventBus()) {
            // isRegisteredEventBus must give the same answer here and in onDestroy so that every
            // register call is matched by an unregister.
            EventBusUtils.register(this);
        }
        //设置标题文本宽度
        LinearLayout nav_rightViews = findViewById(R.id.nav_rightViews);
        if (nav_rightViews != null) {
            // Posting defers the work until after the first layout pass, when getMeasuredWidth
            // returns the real width instead of 0.
            nav_rightViews.post(new Runnable() {
                @Override
                public void run() {
                    int measuredWidth = nav_rightViews.getMeasuredWidth();
                    // If the threshold converts to 120 px and the right-hand group measures 180
                    // px, both title margins become 180 px, so the title stays centred and clear
                    // of the right-hand views.
                    if (measuredWidth > ScreenUtils.dip2px(mContext, 60.0F)) {
                        // The cast requires tvTitle to sit directly in a ConstraintLayout.
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) baseTvTitle.getLayoutParams();
                        layoutParams.setMargins(measuredWidth, 0, measuredWidth, 0);
                        baseTvTitle.setLayoutParams(layoutParams);
                    }
                }
            });
        }

    }

    /**
     * 设置全屏
     */
    public void setFullScreen() {
        final Window window = getWindow();
        //显示内容扩充到statusBar底部
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // On API 21 and later the window draws the status bar background itself, so it can be made
        // transparent over the content.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Optional hooks with empty defaults; onCreate calls initFindViewById, initEvent and
     * initOnClickListenner, in that order, after initView.
     */
    protected void initOnClickListenner() {
    }

    protected void initEvent() {
    }

    protected abstract void initData();

    protected abstract void initView();

    protected void initFindViewById() {
    }

    protected abstract int getLayoutId();

    /**
     * Subclasses return true to have onCreate register them with EventBus and onDestroy unregister
     * them.
     */
    protected boolean isRegisteredEventBus() {
        return false;
    }

    /**
     * 显示加载中
     *
     * @param msg
     */
    public void showDialog(String msg) {
        // Showing a dialog on a destroyed or finishing activity's window can throw
        // BadTokenException, so the dialog is skipped in that case.
        if (mLoadingDialog != null && isValidActivity()) {
            mLoadingDialog.setLoadingText(msg).show();
        }
    }

    /**
     * 隐藏加载Dialog
     */
    public void dissMissDialog() {
        // Checks only isDestroyed, so the dialog can still be closed while the activity is
        // finishing.
        if (mLoadingDialog != null && !isDestroyed()) {
            mLoadingDialog.close();
        }
    }

    /**
     * 初始化全局加载状态布局
     */
    private void initStatusView() {
        baseStatusView = findViewById(R.id.statusView);
        if (baseStatusView != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_loading_state, null);
            // The view's id is set to the layout resource id, so setLoadingView receives
            // R.layout.layout_loading_state.
            view.setId(R.layout.layout_loading_state);
            baseStatusView.setLoadingView(view.getId());
        }

    }

    private void initCommonView() {

        baseTvRight = findViewById(R.id.mTvRight);
        baseIvLeft = findViewById(R.id.mIvLeft);
        baseIvRight = findViewById(R.id.mIvRight);
        baseTvTitle = findViewById(R.id.tvTitle);

        //初始化加载Dialog
        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * 初始化statubar
     */
    protected void initStatusBar() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
    }

    /**
     * Looks the views up again rather than relying on initCommonView. The back icon finishes the
     * activity, and INVISIBLE keeps the right icon's space so the title's position does not shift.
     */
    public void setNormalTitleBar(String title) {
        baseIvLeft = findViewById(R.id.mIvLeft);
        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseIvLeft.setOnClickListener(view -> {
            finish();
        });
        baseTvTitle = findViewById(R.id.tvTitle);
        baseTvTitle.setText(title);
        baseIvRight = findViewById(R.id.mIvRight);
        baseIvRight.setVisibility(View.INVISIBLE);
    }


    /**
     * 判断Activity 是否被销毁
     *
     * @return true:未销毁, false:已销毁或正在结束
     */
    private boolean isValidActivity() {
        return !isDestroyed() && !isFinishing();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy, while its window still exists.
        if (mLoadingDialog != null) {
            mLoadingDialog.close();
        }
        super.onDestroy();
        if (isRegisteredEventBus()) {
            EventBusUtils.unregister(this);
        }
        AppManager.getInstance().finishActivity(this);
        finish();
    }
}
