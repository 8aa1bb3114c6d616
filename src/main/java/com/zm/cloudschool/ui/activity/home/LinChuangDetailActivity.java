/*
 * Shows one courseware item named by the "uuid" intent extra. initView binds the views, then
 * initData requests the detail and builds the comment and exercise tabs. The detail's type decides
 * the top area: videos play at once, "动画" items first fetch question anchors that mark the
 * progress bar and pause playback when reached, and cards and experiments show a still image.
 * detailBean, anchorList and orientationUtils are shared state filled by network callbacks and
 * read by the player listeners, so playVideo must run after detailBean is set. When playback
 * finishes on its own, closing questions are requested, and the title bar shows and toggles the
 * collection star.
 */
package com.zm.cloudschool.ui.activity.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cc.shinichi.library.ImagePreview;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.TabEntity;
import com.zm.cloudschool.entity.home.LinChuangCourseBean;
import com.zm.cloudschool.entity.home.LinChuangEndQuesBean;
import com.zm.cloudschool.entity.home.LinChuangQuesAnchorBean;
import com.zm.cloudschool.event.CollectEvent;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.ui.fragment.home.LinChuangCommentListFragment;
import com.zm.cloudschool.ui.fragment.home.LinChuangExerciseFragment;
import com.zm.cloudschool.utils.GlideUtil;
import com.zm.cloudschool.utils.LogUtil;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.ZMVideoPalyer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  临床详情界面
 */
public class LinChuangDetailActivity extends BaseActivity {

    /**
     * Container of the tab strip. It is hidden together with mViewPager when the bottom area is
     * turned off.
     */
    private ConstraintLayout constraintLayout;
    private CommonTabLayout mTabCourse;
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Tab order must match the order fragments are added in initFragment: index 0 is the comment
     * list and index 1 is the exercise page.
     */
    private static final String[] mTitles = {"互动评论", "随堂练习"};
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragmentList;
    private ViewPagerCommonAdapter viewPagerCommonAdapter;
    private LinChuangCommentListFragment mCommentFragment;
    private LinChuangExerciseFragment mExerciseFragment;

    private ZMVideoPalyer videoPlayer;
    private ConstraintLayout noSupportLayout;
    private ImageView noSupportImgView;
    private TextView  noSupportTV;

    /**
     * Set only by a non-null detail response. Every later step (title, player source, collect
     * requests) reads it, so nothing media-related happens before it arrives.
     */
    private LinChuangCourseBean detailBean;
    private String uuid;
    private OrientationUtils orientationUtils;
    private View titleLayout;
    private TextView title_typeTV;
    private TextView title_nameTV;
    private TextView title_userNameTV;
    private TextView title_createDateTV;

    /**
     * Becomes true in onPrepared. It gates configuration forwarding and player release in
     * onDestroy.
     */
    protected boolean isPlay;
    protected boolean isPause;

    /**
     * Filled once by loadAnchorDataWithVid and read on every progress tick. It stays empty for
     * plain videos, so their progress ticks find no anchors.
     */
    private final List<LinChuangQuesAnchorBean> anchorList = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel a pending anchor request whose callback would otherwise call
     * playVideo on a destroyed screen.
     */
    private Disposable anchorDisposable;
    /**
     * Last whole second of playback seen by the progress listener. The anchor scan runs only when
     * this value changes.
     */
    private int progressInt;
    /**
     * Latches after anchors are drawn once, so later progress ticks skip configVideoAnchorWith.
     */
    private boolean isHandleVideoAnchor = false;

    @Override
    protected int getLayoutId() {
        return com.zm.cloudschool.R.layout.activity_linchuang_detail;
    }

    @Override
    protected void initView() {
        // FLAG_SECURE blocks screenshots and screen recording of this window, and hides its
        // content in the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        titleLayout = findViewById(R.id.titleLayout);
        title_typeTV = (TextView) findViewById(R.id.tvType);
        title_nameTV = (TextView) findViewById(R.id.tvName);
        title_userNameTV = (TextView) findViewById(R.id.tvUname);
        title_createDateTV = (TextView) findViewById(R.id.tvCreateDate);

        mTabCourse = (CommonTabLayout)findViewById(R.id.mTabCourse);
        videoPlayer = (ZMVideoPalyer)findViewById(R.id.videoPlayer);
        // The watermark is configured only when the user's permission model reports
        // getClinicWatermark() == 1. Any other value plays without it.
        if (UserInfoManager.getInstance().getUserJurModel().getClinicWatermark() == 1) {
            videoPlayer.tp_configWatermark(mContext);
        }
        noSupportLayout = (ConstraintLayout)findViewById(R.id.noSupportLayout);
        // The back button sits inside the no-support layout, so card and experiment screens, which
        // have no player back button, can still leave.
        View titlebackLayout = noSupportLayout.findViewById(R.id.noSupportBackBtn);
        titlebackLayout.setOnClickListener(v->{
            finish();
        });
        noSupportImgView = (ImageView)findViewById(R.id.noSupportImgView);
        noSupportTV = (TextView)findViewById(R.id.noSupportTV);
        constraintLayout = (ConstraintLayout)findViewById(R.id.mTabCourseLayout);
        mViewPager = (ViewPager)findViewById(R.id.mViewPager);
    }

    @Override
    protected void initData() {
        // uuid must be read before loadDetailData and initBottomView, because both the request and
        // the fragment arguments depend on it.
        uuid = getIntent().getStringExtra("uuid");
        loadDetailData();
        //底部刷题和互动评论界面
        initBottomView();
    }

    //底部互动评论界面
    private void initBottomView(){
        // When VersionControlManage reports the auditing state, the tabs and pager are hidden and
        // no fragments are created. In that case mCommentFragment, mExerciseFragment and
        // mFragmentList stay null.
        if (VersionControlManage.getInstance().isHuaweiCurrVersionAuditing()) {
            constraintLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        }else {
            constraintLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            initFragment();
            initViewPager();
        }
    }

    private void initFragment() {
        // One Bundle holding the course uuid is shared by both fragments as their arguments.
        Bundle bundle = new Bundle();
        bundle.putString("uuid",uuid);
        mCommentFragment = new LinChuangCommentListFragment();
        mCommentFragment.setArguments(bundle);
        mExerciseFragment = new LinChuangExerciseFragment();
        mExerciseFragment.setArguments(bundle);
        mFragmentList = new ArrayList<>();
        mFragmentList.add(mCommentFragment);
        mFragmentList.add(mExerciseFragment);
        // Appends one entry per title. The list is not cleared first, so this is meant to run once
        // per activity.
        for (String mTitle : mTitles) {
            mTabEntities.add(new TabEntity(mTitle, R.mipmap.tab_home_select, R.mipmap.tab_home_select));
        }
        mTabCourse.setTabData(mTabEntities);
    }

    private void initViewPager() {
        viewPagerCommonAdapter = new ViewPagerCommonAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(viewPagerCommonAdapter);
        // A limit equal to the fragment count (2) keeps both pages alive, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        // Tab taps move the pager, and the page-change listener below moves the tab indicator
        // back. Together they keep the two in step whether the user taps or swipes.
        mTabCourse.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabCourse.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player with the activity lifecycle. onResume resumes it.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    public void onBackPressed() {
        // Removes the VideoAllCallBack set in playVideo before finishing, so callbacks such as
        // onAutoComplete or onQuitFullscreen no longer reach this activity while it closes.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    /**
     * Runs on the main thread for each CollectEvent it receives. The body is empty, so such events
     * change nothing on this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectEvent(CollectEvent event){
    }

    /// 结束提问
    public void loadEndQues() {
        // Sends {"cwuuid": uuid} as the request body. Only a non-empty result list opens the
        // question dialog, and errors are ignored silently. It is triggered from onAutoComplete
        // when the video ends.
        if (ZMStringUtil.isEmpty(uuid)) {
            return;
        }
        Map map = new HashMap();
        //课程ID
        map.put("cwuuid", uuid);
        RequestBody requestBody = Utils.createRequestBody(map);
        App.getInstance().getApiService().getLinChuangEndQues(requestBody)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 网络错误的异常转换, 这里就不用`.onErrorResumeNext`一个个加了
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<List<LinChuangEndQuesBean>>() {
                    @Override
                    public void onNext(List<LinChuangEndQuesBean> list) {
                        if (Utils.isNotEmptyList(list)) {
                            showEndQuesView(list);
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
    /// 请求视频锚点数据
    public void loadAnchorDataWithVid(String vid) {
        // An empty id returns before any request, so no anchors load and playVideo is not reached
        // through this path.
        if (ZMStringUtil.isEmpty(vid)) {
            return;
        }
        App.getInstance().getApiService().getLinChuangQuesAnchor(vid)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 网络错误的异常转换, 这里就不用`.onErrorResumeNext`一个个加了
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The subscription is stored so onDestroy can dispose it.
                        anchorDisposable = disposable;
                    }
                })
                .subscribe(new DisposableObserver<List<LinChuangQuesAnchorBean>>() {
                    @Override
                    public void onNext(List<LinChuangQuesAnchorBean> list) {
                        if (Utils.isNotEmptyList(list)) {
                            for (LinChuangQuesAnchorBean model: list) {
                                model.getTp_options();
                            }
                            // Anchors are stored before playVideo, so the progress listener sees
                            // them from the first tick.
                            anchorList.addAll(list);
                        }
                        // playVideo runs on success, on an empty list and on error, so the video
                        // plays even when no anchors arrive.
                        playVideo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        playVideo();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /// 根据services锚点数据和视频时长配置视频锚点
    public void configVideoAnchorWith(final List<LinChuangQuesAnchorBean> anchors, final long maisenconds) {
        // Runs at most once per activity. If the duration is still 0 or no anchors are loaded, it
        // returns before setting the latch, so the next progress tick tries again.
        if (isHandleVideoAnchor) {
            return;
        }
        if (maisenconds <= 0 || Utils.isEmptyList(anchors)) {
            return;
        }
        // The latch is set before the markers are drawn, so a later call cannot add them a second
        // time.
        isHandleVideoAnchor = true;

        videoPlayer.clearAllAnchor();
        for (LinChuangQuesAnchorBean model : anchors) {
            int node = model.getNode();
            // node is in seconds and maisenconds is the duration in seconds, so the quotient is
            // the marker's position from the left. For example, node 30 in a 120-second video
            // gives 0.25.
            float  percentInt = (float)node/(float)maisenconds;
            videoPlayer.addAnchorWithLeftPercent(percentInt);
        }
    }

    /// 获取详情数据
    public void loadDetailData() {
        // Without a uuid nothing loads. A null body leaves the screen unfilled; a network error
        // shows a message.
        if (ZMStringUtil.isEmpty(uuid)) {
            return;
        }
        // getLinChuangDetai is called with the uuid alone.
        App.getInstance().getApiService().getLinChuangDetai(uuid)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 网络错误的异常转换, 这里就不用`.onErrorResumeNext`一个个加了
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<LinChuangCourseBean>() {
                    @Override
                    public void onNext(LinChuangCourseBean model) {
                        if (model != null) {
                            detailBean = model;
                            handleLoadDetailCallBackSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fills the title first, so the title still shows when the type is empty. An empty type
     * returns before the collect count is requested.
     */
    private void handleLoadDetailCallBackSuccess() {
        if (detailBean == null) {
            return;
        }
        //头部标题布局
        configTitleView();

        if (ZMStringUtil.isEmpty(detailBean.getType())) {
            return;
        }
        // Types other than these four leave the visibility of the player and of the no-support
        // layout unchanged, but they still reach the collect-count request below.
        switch (detailBean.getType()) {
            case ("视频"):
                videoPlayer.setVisibility(View.VISIBLE);
                noSupportLayout.setVisibility(View.GONE);
                playVideo();
                break;
            case ("动画"):
                videoPlayer.setVisibility(View.VISIBLE);
                noSupportLayout.setVisibility(View.GONE);
                //请求锚点数据并播放视频
                loadAnchorDataWithVid(detailBean.getId());
                break;
            case ("卡片"):
                videoPlayer.setVisibility(View.GONE);
                noSupportLayout.setVisibility(View.VISIBLE);
                noSupportTV.setVisibility(View.GONE);
                //优先展示封面图片，然后在看原图
                String noSpTmpUrl = null;
                if (ZMStringUtil.isNotEmpty(detailBean.getCoverPath())) {
                    noSpTmpUrl = Utils.urlAddHost(detailBean.getCoverPath());
                    GlideUtil.loadImage(this, detailBean.getCoverPath(), noSupportImgView);
                }else {
                    noSpTmpUrl = Utils.urlAddHost(detailBean.getPath());
                    GlideUtil.loadImage(this, detailBean.getPath(), noSupportImgView);
                }
                // noSpTmpUrl is assigned on two branches, so it is not effectively final. This
                // copy exists so the lambda below can capture it.
                String noSupportUrl = noSpTmpUrl;
                noSupportImgView.setOnClickListener(v->{
                    ImagePreview.getInstance().setContext(mContext).setImage(noSupportUrl).start();
                });
                break;
            // Experiments show only the still image. Unlike cards, no tap handler is set here, and
            // noSupportTV's visibility is left unchanged.
            case ("实验"):
                videoPlayer.setVisibility(View.GONE);
                noSupportLayout.setVisibility(View.VISIBLE);
                if (ZMStringUtil.isNotEmpty(detailBean.getCoverPath())) { // 优先展示封面图片

                    GlideUtil.loadImage(this, detailBean.getCoverPath(), noSupportImgView);
                } else {
                    GlideUtil.loadImage(this, detailBean.getPath(), noSupportImgView);
                }
                break;
        }
        ImageView collImgView = titleLayout.findViewById(R.id.collImgView);
        // The server count overrides the star that configTitleView drew from
        // detailBean.getUserCollect().
        loadCourseCollectCount(detailBean.getUuid(), collImgView);
    }

    /**
     * Asks the server how many "收藏" rows of table c_courseware this user has for resId. The data
     * is read as a Double, and any value above 0 lights the star. For example, 1.0 gives the
     * selected icon and 0.0 the gray one.
     */
    private void loadCourseCollectCount(final String resId, final ImageView collImgView) {
        HashMap map = new HashMap();
        map.put("userId", UserInfoManager.getInstance().getUuid());
        map.put("collectionType", "收藏");
        map.put("refTable", "c_courseware");
        map.put("resId", resId);
        RequestBody requestBody = Utils.createRequestBody(map);
        App.getInstance().getApiService().getCourseCollectCount(requestBody)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 网络错误的异常转换, 这里就不用`.onErrorResumeNext`一个个加了
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog opens on subscribe and is dismissed in onError or
                        // onComplete, so both outcomes close it.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse collPageModel) {
                        Double rows = (Double)collPageModel.getData();
                        if (rows > 0) {
                            //收藏心型亮了
                            collImgView.setImageResource(R.mipmap.icon_star_19_sel);
                        }else {
                            collImgView.setImageResource(R.mipmap.icon_star_19_gray);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissMissDialog();
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    /**
     * Empty fields are shown as a single space, while an empty date is shown as "". createdate is
     * formatted as yyyy-MM-dd through TimeUtils.
     */
    private void configTitleView() {
        if (detailBean == null) {
            return;
        }
        //赋值数据
        title_typeTV.setText(Utils.isNotEmptyString(detailBean.tp_showType()) ? detailBean.tp_showType() : " ");
        title_nameTV.setText(Utils.isNotEmptyString(detailBean.getName()) ? detailBean.getName() : " ");
        title_userNameTV.setText(Utils.isNotEmptyString(detailBean.getUname()) ? detailBean.getUname() : " ");
        if (Utils.isNotEmptyString(detailBean.getCreatedate())) {
            title_createDateTV.setText(TimeUtils.dateStrWithTimestamp(detailBean.getCreatedate(),"yyyy-MM-dd"));
        }else {
            title_createDateTV.setText("");
        }
        final ImageView collImgView = titleLayout.findViewById(R.id.collImgView);
        // Initial star state comes from detailBean.getUserCollect(). loadCourseCollectCount may
        // replace it once the count arrives.
        if (detailBean.getUserCollect() > 0) {
            //收藏心型亮了
            collImgView.setImageResource(R.mipmap.icon_star_19_sel);
        }else {
            collImgView.setImageResource(R.mipmap.icon_star_19_gray);
        }
        View collLayout = titleLayout.findViewById(R.id.collLayout);
        // Each tap sends a toggle for the current detailBean. The text view argument is null here.
        collLayout.setOnClickListener(v->{
            saveCollWith(detailBean, collImgView,null);
        });
    }

    /**
     * Posts the same "收藏"/c_courseware/resId body as the count query but without userId. The
     * Boolean in the response is the new state: true sets userCollect to 1 and lights the icon,
     * false sets it to 0 and grays it.
     */
    private void saveCollWith(final LinChuangCourseBean model, final ImageView icon,final TextView tex) {
        HashMap map = new HashMap();
        map.put("collectionType", "收藏");
        map.put("refTable", "c_courseware");
        map.put("resId", model.getUuid());
        RequestBody requestBody = Utils.createRequestBody(map);
        App.getInstance().getApiService().zanOrCollPost(requestBody)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 网络错误的异常转换, 这里就不用`.onErrorResumeNext`一个个加了
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        Boolean rows = (Boolean) baseResponse.getData();
                        if (rows) {
                            model.setUserCollect(1);
                            icon.setImageResource(R.mipmap.icon_star_19_sel);
                        } else {
                            model.setUserCollect(0);
                            icon.setImageResource(R.mipmap.icon_star_19_gray);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Reached only through the full-screen button wired in playVideo, so orientationUtils already
     * exists here. When getIsLand() is not 1, resolveByClick rotates the screen before the
     * full-screen window opens.
     */
    public void showFull() {
        //直接横屏
        if (orientationUtils.getIsLand() != 1) {
            orientationUtils.resolveByClick();
        }

        //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
        videoPlayer.startWindowFullscreen(mContext, true, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change is passed to the player only after onPrepared set isPlay and
        // while isPause is false. Otherwise only the base handling runs.
        if (isPlay && !isPause) {
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    private void showEndQuesView(List<LinChuangEndQuesBean> modelArr) {
        if (Utils.isEmptyList(modelArr)) {
            return;
        }
        // A new dialog is built for each call, so a second completion shows a second dialog.
        LinChuangEndQuesView view = new LinChuangEndQuesView(mContext, modelArr);
        view.show();
    }

    private void showAnchorView(LinChuangQuesAnchorBean model) {
        if (model == null) {
            return;
        }
        // The continue button resumes the video that the progress listener paused before showing
        // this dialog.
        LinChuangAnchorQuesView view = new LinChuangAnchorQuesView(mContext, model);
        view.setListener(new LinChuangAnchorQuesView.LinChuangAnchorQuesViewItemClickListener() {
            @Override
            public void continueBtnClick() {
                videoPlayer.onVideoResume();
            }
        });
        view.show();
    }

    private void playVideo() {
        // The player is made visible even when detailBean is null, though nothing is set up in
        // that case.
        videoPlayer.setVisibility(View.VISIBLE);

        if (detailBean == null) {
            return;
        }

        //设置普通配置（一条网络连接）
        String source = Utils.urlAddHost(detailBean.getPath());
        // The false argument is the cache flag in GSYVideoPlayer's setUp, so this source is
        // streamed without the player's local cache.
        videoPlayer.setUp(source, false, detailBean.getName());

        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The cover image is the preferred thumbnail. Without it, the media path itself is given
        // to GlideUtil.
        if (ZMStringUtil.isNotEmpty(detailBean.getCoverPath())) { // 优先展示封面图片
            GlideUtil.loadImage(mContext, detailBean.getCoverPath(), imageView);
        } else {
            GlideUtil.loadImage(mContext, detailBean.getPath(), imageView);
        }
        videoPlayer.setThumbImageView(imageView);

        //增加title
        videoPlayer.getTitleTextView().setTextSize(14);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);

        //设置返回键
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(v->{
            onBackPressed();
        });

        // orientationUtils is created here, and both showFull and onPrepared need it. A second
        // call to playVideo replaces it with a new instance.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(v -> {
            showFull();
        });

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);

        //设置自动旋转
        videoPlayer.setRotateViewAuto(false);
        //设置锁屏
        videoPlayer.setLockLand(false);
        //设置动画
        videoPlayer.setShowFullAnimation(false);
        //设置需要锁屏
        videoPlayer.setNeedLockFull(true);

        //设置渲染类型
        GSYVideoType.setRenderType(2);

        //开始播放
        videoPlayer.startPlayLogic();

        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
                if (!isHandleVideoAnchor) {
                    // The cast applies before the division, so duration in milliseconds becomes
                    // whole seconds. For example, 125400 ms gives 125. configVideoAnchorWith does
                    // nothing while the duration is still 0.
                    int totalInt = (int)duration/1000;
                    configVideoAnchorWith(anchorList, totalInt);
                }
                LogUtil.i("progress:"+progress);
                LogUtil.i("secProgress:"+secProgress);
                LogUtil.i("currentPosition:"+currentPosition);
                LogUtil.i("duration:"+duration);
                int tmpProgressInt = progressInt;
                // Floors the position to whole seconds. For example, 29800 ms gives 29 and 30100
                // ms gives 30. The anchor scan below runs only on such a change, not on every tick
                // within the same second.
                progressInt = (int)Math.floor((float)currentPosition/1000);
                if (tmpProgressInt != progressInt) {
                    //具体显示
                    for (final LinChuangQuesAnchorBean model :anchorList) {
                        int node = model.getNode();
                        // Matches only anchors whose node equals the current whole second exactly.
                        if (node == progressInt) {
                            boolean isShow = true;
                            Date lastDate = model.getTp_lastShowDate();
                            if (lastDate != null) {
                                // Measures the seconds since this anchor last popped up. Anything
                                // under 3 seconds suppresses it, for example after seeking back
                                // onto the same second.
                                int value = (int) ((new Date().getTime() - lastDate.getTime()) / (1000));
                                // 3秒内已展示过的锚点不再重复弹出
                                isShow = Math.abs(value) >= 3;
                            }
                            if (isShow) { //到达锚点,暂停视频并展示提问
                                videoPlayer.onVideoPause();
                                showAnchorView(model);
                                model.setTp_lastShowDate(new Date());
                                // Only the first qualifying anchor is shown per tick, and the rest
                                // of the list is skipped until the next second change.
                                return;
                            }
                        }
                    }
                }
            }
        });

        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {
                // onPrepared relies on playVideo having created orientationUtils. The check fails
                // fast with that message if it is null.
                Objects.requireNonNull(orientationUtils, "initVideo() or initVideoBuilderMode() first");
                orientationUtils.setEnable(true);
                // Marks the player as prepared, which turns on configuration forwarding and the
                // release in onDestroy.
                isPlay = true;
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            // Fires only when playback reaches its end by itself, and this is the one place
            // loadEndQues is started.
            @Override
            public void onAutoComplete(String url, Object... objects) {
                /// 结束提问
                loadEndQues();
            }

            @Override
            public void onComplete(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                if (orientationUtils != null) {
                    // Leaving full screen returns the screen to portrait. The null check covers a
                    // callback arriving before playVideo created orientationUtils.
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (anchorDisposable != null) {
            // Cancels a pending anchor request, so its onNext or onError cannot call playVideo
            // after destruction.
            anchorDisposable.dispose();
        }
        // The player is released if it got as far as onPrepared or playVideo ran. The orientation
        // listener is released only if playVideo ran.
        if (isPlay || orientationUtils != null) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }
}
