/*
 * Hosts the app's five bottom tabs, each backed by one fragment that is created on first selection
 * and afterwards shown or hidden inside R.id.mFlContent. initView hides the title bar and wires
 * the tab listener, which updates the title bar through initTitleView and then swaps content
 * through switchFragment. Before creating new fragments, switchFragment re-links any that the
 * FragmentManager already holds. initData checks for updates and fetches the app audit state,
 * caching it and broadcasting "refresh_top_view". EventBus events make the activity exit the
 * process on logout or return to login on token expiry, and it finishes only after two back
 * presses within two seconds.
 */
package com.zm.cloudschool.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.AppManager;
import com.zm.cloudschool.app.Constants;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.TabEntity;
import com.zm.cloudschool.entity.common.VersionControlBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.manage.VersionUpdateManage;
import com.zm.cloudschool.ui.activity.login.LoginActivity;
import com.zm.cloudschool.ui.activity.usercenter.MessageActivity;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.fragment.cloudclassroom.CloudClassRoomFragment;
import com.zm.cloudschool.ui.fragment.home.HomeFragment;
import com.zm.cloudschool.ui.fragment.home.OCStatisticsFragment;
import com.zm.cloudschool.ui.fragment.studyspace.StatisticsStudyStatsActivity;
import com.zm.cloudschool.ui.fragment.studyspace.StatisticsTeacWorkloadActivity;
import com.zm.cloudschool.ui.fragment.studyspace.StudySpaceFragment;
import com.zm.cloudschool.ui.fragment.usercenter.MineFragment;
import com.zm.cloudschool.utils.StatusBarUtil;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.VersionUtil;
import com.zm.cloudschool.widget.StatsFuncRightView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
public class HomeActivity extends BaseActivity {

    private RelativeLayout rvTitle;
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private TextView tvTitle;
    private CommonTabLayout mTabLayout;
    private LinearLayout rightViewLayout;

    /**
     * The three arrays are parallel: index i gives tab i its title, selected icon and unselected
     * icon, so they must keep the same length and order. The positions must also match the cases
     * in switchFragment and the strings matched in initTitleView.
     */
    private final String[] mTitles = {"首页", "云课堂", "统计", "考试", "账号",};
    private final int[] mIconUnselectIds = {R.mipmap.tab_home_unselect,R.mipmap.icon_cloud_classroom_unselect,R.mipmap.tabbar_statistics_unselect, R.mipmap.icon_study_space_unselect,R.mipmap.icon_mine_unselect};
    private final int[] mIconSelectIds = {R.mipmap.tab_home_select, R.mipmap.icon_cloud_classroom_select,R.mipmap.tabbar_statistics_select, R.mipmap.icon_study_space_select,R.mipmap.icon_mine_selecct,};
    /**
     * Starting at 0 makes the first tab appear on creation, and onNewIntent re-shows whichever tab
     * this holds.
     */
    private int currTab = 0;//当前fragment  索引
    private HomeFragment homeFragment;
    private CloudClassRoomFragment cloudClassRoomFragment;

    private OCStatisticsFragment ocStatisticsFragment;

    private StudySpaceFragment studySpaceFragment;
    private MineFragment mineFragment;


    public static void startActivity(Activity mContext) {
        Intent intent = new Intent(mContext, HomeActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Full screen is applied after super.onCreate; tabs 0 and 4 later reapply the same mode
     * through setStatusBarColor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        rvTitle = findViewById(R.id.rvTitle);
        mIvLeft = findViewById(R.id.mIvLeft);
        mIvRight = findViewById(R.id.mIvRight);
        tvTitle = findViewById(R.id.tvTitle);
        mTabLayout = findViewById(R.id.tab_main);
        rightViewLayout = findViewById(R.id.rightViewLayout);

        // The title bar starts hidden because tab 0 shows none and initTitleView runs only on a
        // tab change. Until a tab change replaces or hides it, the right icon opens the message
        // screen.
        rvTitle.setVisibility(View.GONE);
        mIvLeft.setVisibility(View.INVISIBLE);
        mIvRight.setOnClickListener(v -> {
            MessageActivity.startActivity(HomeActivity.this);
        });
        initFragment();
        initBottomTab();
    }

    @Override
    public void initData() {

        VersionUpdateManage.checkVersion(mContext);
        getAppAuditState();
    }

    /**
     * Re-applies the current tab when the activity receives a new intent, which also re-runs that
     * tab's status bar setting.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        switchFragment(currTab);
    }

    /**
     * Builds one TabEntity per title, so a position selected in mTabLayout is the same index
     * switchFragment receives.
     */
    private void initBottomTab() {

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            tabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabLayout.setTabData(tabEntities);
    }


    /**
     * Tab 0 is shown before the listener is registered; reselecting the current tab does nothing.
     */
    private void initFragment() {
        switchFragment(currTab);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                initTitleView(mTitles[position]);
                switchFragment(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }


    /**
     * 切换fragment
     */
    private void switchFragment(int position) {
        // currTab is stored first so onNewIntent can restore this tab. Restored fragments are
        // looked up before hiding, so a fragment the FragmentManager recreated is hidden and
        // reused rather than added a second time. In one transaction every known fragment is
        // hidden, and the chosen one is added if its field is null and then shown. A position
        // outside 0 to 4 commits a transaction that only hides.
        currTab = position;
        findRestoredFragments();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);
        switch (position) {
            case 0: //首页
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.mFlContent, homeFragment);
                }
                fragmentTransaction.show(homeFragment);
                setStatusBarColor(homeFragment);

                break;
            case 1: //云课堂
                if (cloudClassRoomFragment == null) {
                    cloudClassRoomFragment = new CloudClassRoomFragment();
                    fragmentTransaction.add(R.id.mFlContent, cloudClassRoomFragment);
                }
                fragmentTransaction.show(cloudClassRoomFragment);
                setStatusBarColor(cloudClassRoomFragment);
                break;
            case 2: //统计
                if (ocStatisticsFragment == null) {
                    ocStatisticsFragment = new OCStatisticsFragment();
                    fragmentTransaction.add(R.id.mFlContent, ocStatisticsFragment);
                }
                fragmentTransaction.show(ocStatisticsFragment);
                setStatusBarColor(ocStatisticsFragment);
                break;
            case 3://学习空间
                if (studySpaceFragment == null) {
                    studySpaceFragment = new StudySpaceFragment();
                    fragmentTransaction.add(R.id.mFlContent, studySpaceFragment);
                }
                fragmentTransaction.show(studySpaceFragment);
                setStatusBarColor(studySpaceFragment);
                break;
            case 4://我的
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    fragmentTransaction.add(R.id.mFlContent, mineFragment);
                }
                fragmentTransaction.show(mineFragment);
                setStatusBarColor(mineFragment);
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * After the activity is recreated, the FragmentManager can already hold fragments while these
     * fields are null. Each null field takes the first fragment of its class, and fields already
     * set are left alone.
     */
    private void findRestoredFragments() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (homeFragment == null && f instanceof HomeFragment) {
                homeFragment = (HomeFragment) f;
            } else if (cloudClassRoomFragment == null && f instanceof CloudClassRoomFragment) {
                cloudClassRoomFragment = (CloudClassRoomFragment) f;
            } else if (ocStatisticsFragment == null && f instanceof OCStatisticsFragment) {
                ocStatisticsFragment = (OCStatisticsFragment) f;
            } else if (studySpaceFragment == null && f instanceof StudySpaceFragment) {
                studySpaceFragment = (StudySpaceFragment) f;
            } else if (mineFragment == null && f instanceof MineFragment) {
                mineFragment = (MineFragment) f;
            }
        }
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (cloudClassRoomFragment != null) {
            fragmentTransaction.hide(cloudClassRoomFragment);
        }

        if (ocStatisticsFragment != null) {
            fragmentTransaction.hide(ocStatisticsFragment);
        }

        if (studySpaceFragment != null) {
            fragmentTransaction.hide(studySpaceFragment);
        }

        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
    }

    /**
     * Tabs 0 and 4 use full screen; every other tab gets light status bar mode with a white bar.
     */
    private void setStatusBarColor(Fragment fragment) {

        if (fragment != homeFragment && fragment != mineFragment) {
            StatusBarUtil.setLightMode(this);
            StatusBarUtil.setColor(this, 0xFFFFFFFF, 0);
        } else {
            setFullScreen();
        }
    }

    //设置导航栏
    private void initTitleView(String mTitle) {
        // Resets the right icon and the stats menu on every tab change, so only the stats tab ends
        // up with a visible right icon and the menu toggle as its click action.
        mIvRight.setVisibility(View.INVISIBLE);
        hideRightView();
        switch (mTitle) {
            case "首页":
                rvTitle.setVisibility(View.GONE);
                break;
            case "云课堂":
                tvTitle.setText("云课堂");
                rvTitle.setVisibility(View.VISIBLE);
                break;
            case "统计":
                tvTitle.setText("统计中心");
                rvTitle.setVisibility(View.VISIBLE);
                mIvRight.setImageResource(R.mipmap.icon_gengduofenlei);
                mIvRight.setVisibility(View.VISIBLE);
                mIvRight.setOnClickListener(v -> {
                    showRightView();
                });
                break;
            case "考试":
                tvTitle.setText("考试中心");
                rvTitle.setVisibility(View.VISIBLE);
                break;
            case "账号":
                rvTitle.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }



    /**
     * Posts the platform, package name, current version name and build channel. When the response
     * has data, it is cached in VersionControlManage and a "refresh_top_view" event is posted for
     * subscribers. A response without data and any error are ignored.
     */
    public void getAppAuditState() {
        Map<String, Object> map = new HashMap<>();
        map.put("pt", "android");
        map.put("packageName", "com.zm.cloudschool");
        map.put("versionNum", VersionUtil.getVersionName());
        map.put("channel", Constants.channel);

        RequestBody body = Utils.createRequestBody(map);

        App.getInstance().getApiService().getAppAudit(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<BaseResponse<VersionControlBean>>() {
            @Override
            public void onNext(BaseResponse<VersionControlBean> result) {
                if (result.getData() != null) {
                    //缓存
                    VersionControlManage.getInstance().setOnlineVersion(result.getData());
                    EventCenter eventCenter = new EventCenter("refresh_top_view");
                    EventBus.getDefault().post(eventCenter);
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

    // 第一次点击后退键的时间
    private long firstTime = 0;

    /**
     * 按两次返回键，退出APP
     */
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Example: with firstTime 0, a press at 10000 ms gives a gap of 10000, so only the toast
        // shows and firstTime becomes 10000. A press at 11500 then gives 1500 and finishes the
        // activity.
        if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
            ToastUtils.showShort(R.string.s_exit_app);
            firstTime = secondTime;//更新firstTime
        } else {//两次按键小于2秒时，退出应用
            finish();
        }
    }

    /**
     * A new instance is built on each opening; hideRightView only changes its visibility and
     * leaves it attached to rightViewLayout.
     */
    private StatsFuncRightView rightView;
    private void showRightView() {
        // A visible menu is hidden. Otherwise any earlier menu is removed from rightViewLayout
        // before a new one is built, so this method never leaves two menu views attached.
        if (rightView != null && rightView.getVisibility() == View.VISIBLE) {
            rightView.setVisibility(View.GONE);
        } else {
            if (rightView != null) {
                rightViewLayout.removeView(rightView);
            }
            rightView = new StatsFuncRightView(mContext);
            rightView.setItemClickListener(new StatsFuncRightView.StatsFuncRightViewItemClickListener() {
                @Override
                public void itemClick(int index) {
                    // Indexes 1 and 2 open the two statistics screens; any other index only closes
                    // the menu.
                    switch (index){
                        case 1: //统计某个学科的学习情况
                            StatisticsStudyStatsActivity.startActivity(HomeActivity.this);
                            break;
                        case 2: //统计老师的工作量
                            StatisticsTeacWorkloadActivity.startActivity(HomeActivity.this);
                            break;
                    }
                    hideRightView();

                }

                @Override
                public void onDismiss() {

                }
            });

            rightView.setVisibility(View.VISIBLE);
            rightViewLayout.addView(rightView);
        }
    }

    private void hideRightView() {
        if (rightView != null && rightView.getVisibility() == View.VISIBLE) {
            rightView.setVisibility(View.GONE);
        }
    }


    /**
     * 收到EventBus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter event) {
        // Runs on the main thread. A logout event kills the current process and then calls
        // System.exit. A token expiry clears stored user data, opens the login screen and calls
        // AppManager.finishOtherActivity with LoginActivity.class. Other event codes are ignored.
        String type = event.getEventCode();
        switch (type) {
            case "collage_login_out": { //退出登录
                int pid = Process.myPid();
                //退出应用
                Process.killProcess(pid);
                System.exit(0);
                break;
            }
            case "token_expired"://登录过期
                ToastUtils.showShort("登录已失效，请重新登录！");
                UserInfoManager.getInstance().cleanAll();
                LoginActivity.startActivity(this);
                AppManager.getInstance().finishOtherActivity(LoginActivity.class);
                break;
        }
    }
}
