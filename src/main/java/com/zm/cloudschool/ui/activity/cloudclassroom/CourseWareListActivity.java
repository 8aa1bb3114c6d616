/*
 * Shows one chapter's courseware: it reads the chapter id, uuid and a serialized chapter bean from
 * the launching intent, requests the chapter detail by uuid, lists its coursewares in a horizontal
 * strip and displays the selected one. Video and animation items play in the embedded player, PPT
 * and note items load in per-URL cached WebViews, and card items appear as a tappable image, with
 * only one of these areas visible at a time. Selecting an item posts a sticky event so the two
 * comment pages (teacher Q&A and discussion) follow the current courseware, and the bottom button
 * posts typed comment events for them. Playback progress and views of non-video items go to the
 * server as watch logs, and each item's collect star is fetched lazily and toggled through the
 * API.
 */
package com.zm.cloudschool.ui.activity.cloudclassroom;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cc.shinichi.library.ImagePreview;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.TabEntity;
import com.zm.cloudschool.entity.cloudclassroom.ChapterAndCoursewareBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseDetailsBean;
import com.zm.cloudschool.entity.cloudclassroom.CoursewareBean;
import com.zm.cloudschool.entity.cloudclassroom.SubmitCommentBean;
import com.zm.cloudschool.http.UrlConstants;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.ui.fragment.cloudclassroom.CourseCommentFragment;
import com.zm.cloudschool.ui.fragment.home.TPWebViewActivity;
import com.zm.cloudschool.utils.FixUtil;
import com.zm.cloudschool.utils.LogUtil;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.ZMVideoPalyer;
import com.zm.cloudschool.widget.dialog.InputTextMsgDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 课件内容（视频播放为主）
 */
public class CourseWareListActivity extends BaseActivity {

    private ZMVideoPalyer videoPlayer;
    private ImageView mIvCard;
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab order is significant: index 0 is the Q&A page and index 1 the discussion page, matching
     * the fragment order in initFragment and the button type chosen in the tab and page listeners.
     */
    private final static String[] mTitles = {
            "老师答疑", "课程讨论"
    };
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private Button button;

    /**
     * 课程（章节）ID
     */
    private int courseId = -1;
    /**
     * Key for the chapter detail request; a missing extra leaves it null, and getCourseData then
     * sends an empty string instead.
     */
    private String courseUuid;//课程UUID
    private CourseDetailsBean dataModel;
    /**
     * Taken from the intent's "data" extra, and only its preview, homework and test flags are read
     * here; initData dereferences it without a check, so the extra must be present.
     */
    private ChapterAndCoursewareBean coursewareBean;//章节信息和关联课件
    private TextView mTvChapterName;
    private TextView goalTV;
    private TextView fullScrTV;//全屏
    private RecyclerView mRcvChapter;
    private CommonAdapter mCommonAdapter;
    /**
     * Backing list for the courseware strip; it is filled once from the detail response, and
     * selection lives in each bean's select flag, not in the adapter.
     */
    private final List<CoursewareBean> mCourseDataList = new ArrayList<>();
    private LinearLayout mLnClassPreview;
    private LinearLayout mLnClassWork;
    private LinearLayout mLnChapterTest;

    /**
     * Index of the courseware currently displayed; it starts at 0 because getCourseData displays
     * item 0 automatically, so the first tap on item 0 only refreshes the highlight and does not
     * reload anything.
     */
    private int tempCourseWarePos = 0;
    private CourseCommentFragment daYiFragment;
    private CourseCommentFragment taoLunFragment;

    /**
     * Both flags gate onConfigurationChanged; isPlay becomes true in the player's prepared
     * callback, so rotation is forwarded to the player only after some video has started.
     */
    protected boolean isPause;
    protected boolean isPlay;
    private OrientationUtils orientationUtils;

    /**
     * Container that hosts whichever cached WebView is current; loadWebViewData clears it before
     * adding the new one.
     */
    private LinearLayout llWebViewArea;

    /*************** 开关进入全屏 ****************/
    public void showFull() {
        //当前不是横屏时
        if (orientationUtils.getIsLand() != 1) {
            //切换横屏
            orientationUtils.resolveByClick();
        }
        //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
        videoPlayer.startWindowFullscreen(mContext, true, true);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The framework call comes first; the player is told about the new configuration only
        // while a video is playing and not paused, so rotating on a PPT or card item leaves the
        // player untouched.
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    private void getIntentValue() {
        // Missing extras fall back to -1 for the id and null for the uuid; the id feeds the
        // exercise screens and comment fragments, the uuid feeds the detail request.
        courseId = getIntent().getIntExtra("id", -1);
        courseUuid = getIntent().getStringExtra("uuid");
        coursewareBean = (ChapterAndCoursewareBean) getIntent().getSerializableExtra("data");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_video2;
    }

    @Override
    protected void initView() {
        setNormalTitleBar("课程学习");
        // Intent values must be read before initViewPager runs below, because initFragment copies
        // courseId and courseUuid into the fragment arguments.
        getIntentValue();
        //不能录屏，截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // The three exercise entries open the same screen and differ only in the type code and
        // title; the chapter id is passed as a string by concatenation, e.g. id 42 becomes "42".
        mLnClassPreview = findViewById(R.id.mLnClassPreview);
        mLnClassPreview.setOnClickListener(v -> {
            Intent intent = new Intent(this, ExerciseForCloundCourseActivity.class);
            intent.putExtra("type", "k1");
            intent.putExtra("title", "课前预习");
            intent.putExtra("chapterId", "" + courseId);
            startActivity(intent);
        });
        mLnClassWork = findViewById(R.id.mLnClassWork);
        mLnClassWork.setOnClickListener(v -> {
            Intent intent = new Intent(this, ExerciseForCloundCourseActivity.class);
            intent.putExtra("type", "k2");
            intent.putExtra("title", "课后作业");
            intent.putExtra("chapterId", "" + courseId);
            startActivity(intent);
        });
        mLnChapterTest = findViewById(R.id.mLnChapterTest);
        mLnChapterTest.setOnClickListener(v -> {
            Intent intent = new Intent(this, ExerciseForCloundCourseActivity.class);
            intent.putExtra("type", "k3");
            intent.putExtra("title", "章节测试");
            intent.putExtra("chapterId", "" + courseId);
            startActivity(intent);
        });
        videoPlayer = findViewById(R.id.videoPlayer);
        mIvCard = findViewById(R.id.mIvCard);
        llWebViewArea = findViewById(R.id.rl_webview);
        fullScrTV = findViewById(R.id.fullScrTV);//全屏
        // The full-screen link reopens the current PPT or note URL in a separate web screen; it is
        // shown only in the PPT/note branch of setCourseWareType, in the same call that sets
        // currCourseWareUrl and currCourseWareTitle through loadWebViewData.
        fullScrTV.setOnClickListener(v -> {
            TPWebViewActivity.startActivity(CourseWareListActivity.this, currCourseWareUrl, currCourseWareTitle);
        });

        //水印
        if (UserInfoManager.getInstance().getUserJurModel().getCoursewareWatermark() == 1) {
            // The watermark is configured only when the user's permission model has the
            // courseware-watermark value 1; any other value leaves the player without it.
            videoPlayer.tp_configWatermark(mContext);
        }

        mTvChapterName = findViewById(R.id.mTvChapterName);

        goalTV = findViewById(R.id.goalTV);
        mRcvChapter = findViewById(R.id.mRcvChapter);

        button = findViewById(R.id.btn);

        // The pager is set up before the list so the tabs, fragments and bottom button exist
        // before any courseware is selected and its sticky event is posted.
        initViewPager();
        initChapterRecycleView();
    }


    @Override
    protected void initData() {
        // The request is asynchronous, so the code below runs before any courseware is shown; the
        // callback set on the player here is replaced by the fuller one that initPlayer installs
        // once a video item is displayed.
        getCourseData(courseUuid,courseId);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                // Rotation is enabled only once playback is prepared, and here it follows the
                // player's own rotate-with-system setting rather than being forced on.
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(videoPlayer.isRotateWithSystem());
                isPlay = true;
            }
        });
        //设置是否需要显示预习，作业，考试
        mLnClassPreview.setVisibility(coursewareBean.isPreCount() ? View.VISIBLE : View.GONE);
        // Each exercise entry is shown only when the chapter bean from the intent reports that
        // kind of content, so a chapter without homework hides the homework row.
        mLnClassWork.setVisibility(coursewareBean.isWorkCount() ? View.VISIBLE : View.GONE);
        mLnChapterTest.setVisibility(coursewareBean.isTestCount() ? View.VISIBLE : View.GONE);
    }

    private void initChapterRecycleView() {
        // Binds one courseware chip: name and type text are set only when non-null, the background
        // pair reflects the select flag, and the star either reuses a cached collect state or
        // triggers a one-time query.
        mCommonAdapter = new CommonAdapter<CoursewareBean>(mCourseDataList, mContext, R.layout.item_course_video_select) {
            @Override
            public void bindHolder(CommonHolder holder, final CoursewareBean model, int position) {
                RelativeLayout mRvVideo = (RelativeLayout) holder.getView(R.id.mRvVideo);
                TextView mTvType = (TextView) holder.getView(R.id.mTvType);
                TextView mTvVideoName = (TextView) holder.getView(R.id.mTvVideoName);
                if (model.getName() != null) {
                    mTvVideoName.setText(model.getName());
                }
                if (model.getType() != null) {
                    holder.setText(R.id.mTvType, model.getType());
                }

                //设置是否选中
                if (model.isSelect()) {
                    mRvVideo.setBackgroundResource(R.drawable.bg_course_video_select);
                    mTvType.setBackgroundResource(R.drawable.bg_yellow_corner_5_topl_rightb_select);
                } else {
                    mRvVideo.setBackgroundResource(R.drawable.bg_course_video_unselect);
                    mTvType.setBackgroundResource(R.drawable.bg_yellow_corner_3_topl_rightb_unselect);
                }

                //收藏状态，未查询过则请求
                ImageView mIvCollect = (ImageView) holder.getView(R.id.mIvCollect);
                // The queried flag is set only after a successful count response, so an item whose
                // query failed is queried again the next time it is bound.
                if (model.isZm_alreadyQueryColl()) {
                    if (model.getUserCollect() > 0) {
                        mIvCollect.setImageResource(R.mipmap.icon_star_19_sel);
                    } else {
                        mIvCollect.setImageResource(R.mipmap.icon_star_19_gray);
                    }
                } else {
                    loadCourseCollectCount(model, mIvCollect);
                }
                //收藏
                mIvCollect.setOnClickListener(v -> {
                    // The click handler passes no text view, so collectCourse only updates the
                    // star image and the bean.
                    collectCourse(model, mIvCollect, null);
                });
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcvChapter.setLayoutManager(linearLayoutManager);

        // Each chip gets a 15dp gap on its left only, converted to pixels once and reused by the
        // decoration for every item.
        final int spacing = ScreenUtils.dip2px(mContext, 15.0F);
        mRcvChapter.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                rect.set(spacing, 0, 0, 0);
            }
        });
        mRcvChapter.setAdapter(mCommonAdapter);
        //设置条目点击事件
        mCommonAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // All items are deselected first so exactly one stays highlighted even if several
                // were marked earlier.
                CoursewareBean model = null;
                for (int i = 0; i < mCourseDataList.size(); i++) {
                    model = mCourseDataList.get(i);
                    model.setSelect(false);
                }
                //设置选中的是哪一条
                model = mCourseDataList.get(position);
                model.setSelect(true);
                mCommonAdapter.notifyDataSetChanged();
                mRcvChapter.smoothScrollToPosition(position);
                // The highlight and scroll are refreshed before this check, but re-tapping the
                // current item returns here, which avoids restarting its video or reloading its
                // page.
                if (tempCourseWarePos == position) {
                    return;
                }
                tempCourseWarePos = position;
                // The tracked position is updated before switching, so a later tap on the same
                // item is treated as a repeat.
                setCourseWareType(position);
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
    }

    /**
     * Type 1 means a question for the Q&A tab and type 0 a discussion post, the same codes given
     * to the fragments in initFragment.
     */
    private void initBottomBtnView(final int type) {
        //审核中的版本隐藏底部按钮
        if (VersionControlManage.getInstance().isCurrVersionAuditing()) {
            button.setVisibility(View.GONE);
            // The early return also skips attaching a click listener, so during an audited version
            // the button stays hidden and inert.
            return;
        }
        if (type == 0) {
            button.setVisibility(View.VISIBLE);
            button.setText("发布讨论");
        } else if (type == 1) {
            button.setVisibility(View.VISIBLE);
            button.setText("我要提问");
        }

        // The listener is replaced on every call, so it always carries the type of the most
        // recently selected tab; a type other than 0 or 1 keeps the previous text and visibility
        // but still gets a listener with that type.
        button.setOnClickListener(v -> showInputDialog(type));
    }

    private void showInputDialog(int currType) {
        InputTextMsgDialog dialog = new InputTextMsgDialog(this, R.style.dialog);
        dialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                // Empty input is dropped silently; non-empty text is not sent from here but posted
                // as a non-sticky event carrying the tab type, for whichever subscriber handles
                // the "post_comment_with" key.
                if (Utils.isNotEmptyString(msg)) {
                    //提交讨论
                    SubmitCommentBean bean = new SubmitCommentBean(currType, msg);
                    EventBus.getDefault().post(new EventCenter<>("post_comment_with", bean));
                }
            }

            @Override
            public void dismiss() {

            }
        });
        dialog.show();
    }

    private void initViewPager() {
        tabLayout = (CommonTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        //华为审核版本不显示答疑和讨论
        if (VersionControlManage.getInstance().isHuaweiCurrVersionAuditing()) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            initFragment();//初始化底部fragment
            // The pager starts on tab 0 (Q&A), so the button begins in question mode.
            initBottomBtnView(1);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Tab selection and page swipes each update the other view and the button,
                    // keeping tab, page and button type in step whichever one the user moves.
                    viewPager.setCurrentItem(position);
                    if (position == 0) {
                        initBottomBtnView(1);
                    } else {
                        initBottomBtnView(0);
                    }
                }

                @Override
                public void onTabReselect(int position) {
                }
            });
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    tabLayout.setCurrentTab(position);
                    if (position == 0) {
                        initBottomBtnView(1);
                    } else {
                        initBottomBtnView(0);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    private void initFragment() {
        // Tab entries are appended to the field list, so this must run only once per activity or
        // the tabs would duplicate.
        for (String mTitle : mTitles) {
            mTabEntities.add(new TabEntity(mTitle, R.mipmap.tab_home_select, R.mipmap.tab_home_select));
        }
        tabLayout.setTabData(mTabEntities);

        Bundle bundle = new Bundle();
        bundle.putInt("id", courseId);
        // The fragment type values mirror initBottomBtnView: 1 for Q&A, 0 for discussion; both
        // fragments get the same chapter id and uuid.
        bundle.putInt("type", 1);// 1：答疑，0：讨论
        bundle.putString("uuid", courseUuid);
        daYiFragment = new CourseCommentFragment();
        daYiFragment.setArguments(bundle);

        bundle = new Bundle();
        bundle.putInt("id", courseId);
        bundle.putInt("type", 0);// 1：答疑，0：讨论
        bundle.putString("uuid", courseUuid);
        taoLunFragment = new CourseCommentFragment();
        taoLunFragment.setArguments(bundle);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(daYiFragment);//老师答疑
        fragments.add(taoLunFragment);//讨论

        ViewPagerCommonAdapter adapter = new ViewPagerCommonAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With two pages a limit of 2 keeps both fragments alive, so the one off screen still
        // exists when a courseware switch posts its refresh event.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    /**
     * 获取课程收藏统计
     */
    private void loadCourseCollectCount(final CoursewareBean bean, final ImageView collImgView) {
        Map<String, Object> paramMap = new HashMap<>();
        // The count query includes the user id, so a positive count means this user has collected
        // the courseware, not that anyone has.
        paramMap.put("userId", UserInfoManager.getInstance().getUuid());
        paramMap.put("collectionType", "收藏");
        paramMap.put("refTable", "c_courseware");
        paramMap.put("resId", bean.getUuid());
        RequestBody requestBody = Utils.createRequestBody(paramMap);
        App.getInstance().getApiService()
                .getCourseCollectCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // The cast expects the response data to be a Double; any count above zero
                        // marks the bean as collected, e.g. 1.0 gives userCollect 1 and the
                        // highlighted star.
                        double count = (double) baseResponse.getData();
                        if (count > 0) {
                            collImgView.setImageResource(R.mipmap.icon_star_19_sel);
                            bean.setUserCollect(1);
                        } else {
                            collImgView.setImageResource(R.mipmap.icon_star_19_gray);
                            bean.setUserCollect(0);
                        }
                        //标记为已经查询过，避免每次闪烁
                        bean.setZm_alreadyQueryColl(true);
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
     * 操作课程收藏，点赞
     */
    private void collectCourse(final CoursewareBean model, final ImageView collImgView, final TextView collTxtView) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("collectionType", "收藏");
        paramMap.put("refTable", "c_courseware");
        paramMap.put("resId", model.getUuid());
        RequestBody requestBody = Utils.createRequestBody(paramMap);
        App.getInstance().getApiService()
                .zanOrCollPost(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // The toggle response is read as the new collected state, with true
                        // selecting the star; the bean's userCollect is updated too so a rebind
                        // shows the same state without another query.
                        boolean isZan = (boolean) baseResponse.getData();
                        if (isZan) {
                            model.setUserCollect(1);
                            collImgView.setImageResource(R.mipmap.icon_star_19_sel);
                        } else {
                            model.setUserCollect(0);
                            collImgView.setImageResource(R.mipmap.icon_star_19_gray);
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

    /**
     * Configures a newly created WebView once, before it is cached; file access, multiple windows,
     * JavaScript and DOM storage are turned on.
     */
    private void initWebVew(WebView currWebView) {
        WebSettings settings = currWebView.getSettings();
        //  让 WebView 支持访问文件
        settings.setAllowFileAccess(true);

        // 支持多窗口
        settings.setSupportMultipleWindows(true);

        // 支持javascript
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.getBlockNetworkLoads();
        // Mixed content is allowed only on API 21 and later, where the setting exists.
        if (Build.VERSION.SDK_INT >= 21) {//适配5.0 https -> http 无法加载问题
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * 获取课程列表 根据 uuid 请求
     */
    private void getCourseData(String uuid, int courseId) {
        Map<String, Object> paramMap = new HashMap<>();
        // A null uuid is sent as an empty string so the request body always carries the key.
        paramMap.put("uuid", uuid == null ? "" : uuid);
        RequestBody requestBody = Utils.createRequestBody(paramMap);
        App.getInstance().getApiService()
                .getCourseChapterDetail(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CourseDetailsBean>>() {
                    @Override
                    public void onNext(BaseResponse<CourseDetailsBean> createResponse) {
                        if (createResponse.getData() != null) {
                            dataModel = createResponse.getData();
                            // Chapter name and instructions are filled even when the courseware
                            // list turns out to be empty.
                            setCourseData(dataModel);//设置章节相关内容
                            if (createResponse.getData().getCoursewareList() != null && createResponse.getData().getCoursewareList().size() > 0) {
                                // Items are appended, not replacing the list, which relies on this
                                // request being made once; item 0 is marked selected and shown so
                                // it matches the initial tempCourseWarePos of 0.
                                mCourseDataList.addAll(createResponse.getData().getCoursewareList());
                                mCourseDataList.get(0).setSelect(true);
                                mCommonAdapter.notifyDataSetChanged();
                                //默认开始播放第一个
                                setCourseWareType(0);
                            } else {
                                // With no coursewares there is nothing to comment on, so tabs,
                                // pages and button are hidden; a null data object skips both
                                // branches and leaves them as they were.
                                tabLayout.setVisibility(View.GONE);
                                viewPager.setVisibility(View.GONE);
                                button.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed detail request shows a toast and hides the comment area and
                        // button, leaving the strip empty.
                        ToastUtils.showShort(R.string.s_request_error);
                        tabLayout.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        button.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void setCourseData(CourseDetailsBean bean) {
        if (bean.getName() != null) {
            mTvChapterName.setText(bean.getName());
        }
        // The expand link is shown only when instructions exist; the same HTML string is rendered
        // inline and in a dialog opened from the link, so long text can be read in full.
        TextView showAllTV = mContentView.findViewById(R.id.showAllTV);
        String content = bean.getInstructions();
        if (Utils.isNotEmptyString(content)) {
            goalTV.setText(Html.fromHtml(content));
            showAllTV.setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.showAllTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new QMUIDialog.MessageDialogBuilder(mContext)
                            .setMessage(Html.fromHtml(content))
                            .addAction("关闭", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });
        } else {
            showAllTV.setVisibility(View.GONE);
        }
    }

    //设置课件类型，PPT直接显示WebView；视频用VideoPlayer 播放；卡片文字：直接用ImageViews
    private void setCourseWareType(int pos) {
        // An item with an empty type returns at once, before the refresh event, the pause and the
        // view reset, so the previous content stays on screen.
        final CoursewareBean coursewareBean = mCourseDataList.get(pos);
        if (ZMStringUtil.isEmpty(coursewareBean.getType())) {
            return;
        }
        //刷新课程讨论，答疑数据
        EventBus.getDefault().postSticky(new EventCenter<>("refresh_courseware_comment", coursewareBean));
        //断点播放（2：播放中）
        int currentState = videoPlayer.getCurrentState();
        // The state is captured before pausing; if the old video was playing it is paused so
        // switching away keeps its position instead of stopping it.
        if (currentState == ZMVideoPalyer.CURRENT_STATE_PLAYING) {
            videoPlayer.onVideoPause();
        }
        //先隐藏，在根据课件类型显示
        setViewHide();
        // Unknown type strings match no case, leaving every content area hidden after setViewHide.
        switch (coursewareBean.getType()) {
            case "视频":
            case "动画":
                //视频播放器
                videoPlayer.setVisibility(View.VISIBLE);
                // FixUtil.fixUrl()将待修复的URL传入该函数，返回已修复的URL
                String videoUrl = FixUtil.fixUrl(coursewareBean.getPath());
                //同一视频暂停状态（5）时继续播放
                if (currentState == ZMVideoPalyer.CURRENT_STATE_PAUSE && Objects.equals(videoUrl, currVideoUrl)) {
                    // Example: video A plays, the user switches to a PPT (A is paused), then back
                    // to A; the state is now paused and the fixed URL equals currVideoUrl, so A
                    // resumes where it stopped without calling setUp again.
                    videoPlayer.onVideoResume();
                    break;
                }
                initPlayer(coursewareBean, videoUrl, coursewareBean.getName());
                break;
            case "PPT":
            case "笔记":
                // Non-video items log a view without progress as soon as they are shown; the log
                // call returns early if the uuid is empty.
                loadCourseWatchLogWithRefTableId(coursewareBean.getUuid(), null);
                //webview
                String url = UrlConstants.COURSEWARE_URL + "?id=" + coursewareBean.getId();
                llWebViewArea.setVisibility(View.VISIBLE);
                fullScrTV.setVisibility(View.VISIBLE);
                loadWebViewData(url, coursewareBean.getName());
                break;
            // The card is loaded from the fixed path, but the preview opened on tap builds its
            // address with urlAddHost instead.
            case "卡片":
                loadCourseWatchLogWithRefTableId(coursewareBean.getUuid(), null);
                //图片显示
                mIvCard.setVisibility(View.VISIBLE);
                //修复图片地址后加载
                Utils.loadImg(CourseWareListActivity.this, FixUtil.fixUrl(coursewareBean.getPath()), mIvCard);
                mIvCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImagePreview.getInstance().setContext(mContext)
                                .setImage(Utils.urlAddHost(coursewareBean.getPath()))
                                .start();
                    }
                });
                break;
        }
    }

    /**
     * Current PPT or note address and title, read by the full-screen link; set only in
     * loadWebViewData.
     */
    private String currCourseWareUrl;
    private String currCourseWareTitle;
    /**
     * Fixed URL of the video last given to setUp; compared in setCourseWareType to decide between
     * resuming and restarting.
     */
    private String currVideoUrl;

    /**
     * One WebView per page URL, so returning to a PPT reuses its view instead of creating another;
     * entries are never removed, so each distinct page visited keeps its WebView for the life of
     * the activity.
     */
    private final Map<String, WebView> webViewMap = new ArrayMap<>();

    private void loadWebViewData(String url, String title) {
        currCourseWareUrl = url;
        currCourseWareTitle = title;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        WebView currWebView = webViewMap.get(url);
        if (currWebView == null) {
            currWebView = new WebView(this);
            initWebVew(currWebView);
            webViewMap.put(url, currWebView);
        }
        // 移除之前显示的 webview
        llWebViewArea.removeAllViews();

        currWebView.setLayoutParams(params);
        llWebViewArea.addView(currWebView, params);
        // The URL is loaded on every display, including when the WebView comes from the cache.
        currWebView.loadUrl(url);
    }

    /**
     * Last whole second reported by the progress listener; it starts at 0, which the listener
     * treats as the start of playback.
     */
    private int progressInt;

    /**
     * Posts a watch log for one courseware; evolve is optional and, when present, must be an
     * integer string because it is parsed before sending, e.g. "100" is sent as the number 100.
     */
    private void loadCourseWatchLogWithRefTableId(String refTableId, String evolve) {
        //evolve 播放进度
        if (Utils.isEmptyString(refTableId)) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("refTable", "c_courseware");

        // This check always passes after the early return above, so refTableId is sent on every
        // request that goes out.
        if (Utils.isNotEmptyString(refTableId)) {
            paramMap.put("refTableId", refTableId);
        }
        if (Utils.isNotEmptyString(evolve)) {
            paramMap.put("evolve", Integer.parseInt(evolve));
        }

        RequestBody RequestBody = Utils.createRequestBody(paramMap);
        App.getInstance().getApiService()
                .postCourseWatchLog(RequestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody response) {
                        //无返回值
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //隐藏本地html ，网页，视频
    private void setViewHide() {
        // Resets all four content views to gone so each courseware type can turn on only its own
        // area.
        videoPlayer.setVisibility(View.GONE);
        mIvCard.setVisibility(View.GONE);
        llWebViewArea.setVisibility(View.GONE);
        fullScrTV.setVisibility(View.GONE);//全屏
    }

    /**
     * Prepares the player for a new URL and records it in currVideoUrl, which is what lets
     * setCourseWareType later resume the same video instead of reloading it.
     */
    private void initPlayer(final CoursewareBean coursewareBean, String url, String title) {
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setUp(url, true, title);
        currVideoUrl = url;
        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_default_videobg));
        videoPlayer.setThumbImageView(imageView);
        //隐藏title
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        //隐藏返回键
        videoPlayer.getBackButton().setVisibility(View.GONE);
        //外部辅助的旋转，帮助全屏
        if (orientationUtils != null) {
            // The previous rotation helper's listener is released before a new helper is bound to
            // the player, so only one helper reacts to orientation changes.
            orientationUtils.releaseListener();
        }
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        videoPlayer.getFullscreenButton().setOnClickListener(v -> showFull());
        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);
        //关闭自动旋转
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setLockLand(false);
        videoPlayer.setShowFullAnimation(false);
        // Automatic rotation and landscape lock are off; full screen is entered only through
        // showFull from the full-screen button.
        videoPlayer.setNeedLockFull(true);

        //设置渲染类型
        GSYVideoType.setRenderType(1);

        // Converts each progress tick into watch-log posts. Times are floored to whole seconds and
        // a tick in the same second as the last one is ignored. Example with a 300s video:
        // notifyTime is 30, so ticks at 30s, 60s, 90s log; a tick at 61s after 60s does not; a
        // seek from 20s to 45s gives a difference of 25 and logs; any tick with less than 2s left
        // logs "100".
        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
                LogUtil.i("progress:" + progress + ", secProgress:" + secProgress + ", currentPosition:" + currentPosition + ", duration:" + duration);
                int oldProgress = progressInt;
                //播放时间
                int playtime = (int) Math.floor(currentPosition / 1000.0F);
                //总时间
                int totaltime = (int) Math.floor(duration / 1000.0F);
                //时间差
                int difftime = Math.abs(playtime - oldProgress);
                // progressInt is updated on every new second, even when nothing is sent, so
                // difftime measures the gap from the previous tick rather than from the last log.
                if (oldProgress != playtime) {
                    progressInt = playtime;
                    //总时长有效才记录
                    if (totaltime > 0) {
                        //方案：随视频时长所变化
                        //<=2min=====10秒记录一次
                        //>2min=====30秒记录一次
                        int notifyTime = 10;
                        // Videos up to 2 minutes log every 10 seconds, longer ones every 30, e.g.
                        // 90s total gives 10 and 150s total gives 30.
                        if (totaltime > 2 * 60) {
                            notifyTime = 30;
                        }

                        // Finishing is sent as "100" every second within the last 2 seconds, e.g.
                        // at 298s and 299s of a 300s video.
                        if ((totaltime - playtime) < 2) {
                            //播放结束
                            loadCourseWatchLogWithRefTableId(coursewareBean.getUuid(), "100");
                        } else if (oldProgress == 0 || difftime > 10 || playtime % notifyTime == 0) {
                            //0开始播放
                            //跳跃>10秒
                            String evolve = "" + progress;
                            // The listener's progress value is sent as evolve, not the position in
                            // seconds.
                            loadCourseWatchLogWithRefTableId(coursewareBean.getUuid(), evolve);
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
                // orientationUtils is recreated earlier in initPlayer, so this check guards
                // against a helper released and cleared elsewhere.
                Objects.requireNonNull(orientationUtils, "initVideo() or initVideoBuilderMode() first");
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                // Enabling rotation here, unlike the initData callback, ignores the
                // rotate-with-system setting.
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

            @Override
            public void onAutoComplete(String url, Object... objects) {
            }

            @Override
            public void onComplete(String url, Object... objects) {
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                //退出全屏时恢复竖屏
                if (orientationUtils != null) {
                    // Leaving full screen returns the helper to portrait, undoing the rotation
                    // that showFull may have applied.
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
    protected void onResume() {
        super.onResume();
        if (null != videoPlayer) {
            // The player is resumed and paused with the activity, so leaving the screen holds
            // playback and returning continues it.
            videoPlayer.onVideoResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != videoPlayer) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (null != videoPlayer) {
            // Clearing the callback stops player events from reaching this activity while it
            // closes.
            videoPlayer.setVideoAllCallBack(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != videoPlayer) {
            // The player is released before the rotation listener, ending playback and its
            // resources when the screen is destroyed.
            videoPlayer.release();
        }
        if (null != orientationUtils) {
            orientationUtils.releaseListener();
        }
        // Removes the sticky EventCenter event posted by setCourseWareType.
        EventBus.getDefault().removeStickyEvent(EventCenter.class); // no later screen gets this courseware
    }
}
