/*
 * Shows the detail page of a course the user has joined: a header with cover, name, teacher and
 * teaching dates, and a tab bar linked to a ViewPager of course fragments. The tabs and fragments
 * depend on whether the user is a teacher or a student and on the version-auditing flag. After the
 * views are built, initData requests the course details, fills the header, posts them as a sticky
 * EventBus event and then asks for the collect count to colour the star. Every request is added to
 * one CompositeDisposable, which onDestroy disposes.
 */
package com.zm.cloudschool.ui.activity.cloudclassroom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.TabEntity;
import com.zm.cloudschool.entity.cloudclassroom.CourseDetailBean;
import com.zm.cloudschool.event.CollectEvent;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.ui.fragment.cloudclassroom.CourseNoticeFragment;
import com.zm.cloudschool.ui.fragment.cloudclassroom.CourseStudyedFragment;
import com.zm.cloudschool.ui.fragment.cloudclassroom.ExamCommentFragment;
import com.zm.cloudschool.ui.fragment.cloudclassroom.ExamCourseFragment;
import com.zm.cloudschool.ui.fragment.cloudclassroom.VirtualExperimentFragment;
import com.zm.cloudschool.utils.GlideUtil;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * desc : 已报名课程详情页
 */
public class CourseStudyedActivity extends BaseActivity {

  private View navBar;//顶栏

  private ConstraintLayout headerLayout;//头部view

  private ImageView bgImg;//封面大图

  private ImageView coveImgView;//封面小图

  private TextView nameTV;//课程名称

  private TextView subNameTV;//课程主讲老师

  private TextView tvCourseTime;//课程时间

  private CommonTabLayout mTabLayout;

  /**
   * Built once in initFragment; tab positions must match the fragment order so that tab index and
   * ViewPager page index mean the same page.
   */
  private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

  private String[] mTitles1;

  private String[] mTitles2;

  private ViewPager mViewPager;

  private int courseId;// 课程id
  private String courseUuid; //课程uuid
  /**
   * Read from the launching Intent and passed to every fragment; startActivity below never sets
   * these two extras, so they are null when launched through it.
   */
  private String defaultOpenWareId;
  private String defaultOpenWareIdParentId;
  private int userId;//课程教师id

  private CourseNoticeFragment courseNoticeFragment;
  private CourseStudyedFragment courseStudyedFragment;
  private ExamCourseFragment examCourseFragment;
  private ExamCommentFragment examCommentFragment;
  private VirtualExperimentFragment virtualExperimentFragment;

  /**
   * Filled by each request's doOnSubscribe so onDestroy can cancel every request still in flight.
   */
  private final CompositeDisposable requestDisposables = new CompositeDisposable();

  /**
   * The extra keys "uuid" and "id" must match those read in getIntentValue.
   */
  public static void startActivity(Activity activity, String courseUuid, int courseId) {
    Intent intent = new Intent(activity, CourseStudyedActivity.class);
    intent.putExtra("uuid", courseUuid);
    intent.putExtra("id", courseId);
    activity.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_course_detail;
  }

  private void getIntentValue() {
    courseUuid = getIntent().getStringExtra("uuid");
    // Defaults to 0 when the extra is absent.
    courseId = getIntent().getIntExtra("id", 0);
    defaultOpenWareId = getIntent().getStringExtra("defaultOpenWareId");
    defaultOpenWareIdParentId = getIntent().getStringExtra("defaultOpenWareIdParentId");
  }

  @Override
  protected void initView() {
    getIntentValue();
    navBar = mContentView.findViewById(R.id.navBar);
    // Zero alpha makes the top bar transparent over the header image.
    navBar.setBackgroundColor(Color.parseColor("#00000000"));
    navBar.findViewById(R.id.nav_bottomline).setVisibility(View.INVISIBLE);
    headerLayout = mContentView.findViewById(R.id.headerLayout);
    mContentView.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
    // Tapping anywhere on the header opens the course introduction for the same course.
    headerLayout.setOnClickListener(v -> {
      CourseIntroNewActivity.startActivity(CourseStudyedActivity.this, courseUuid, courseId);
    });

    //获取目标前置控件
    bgImg = mContentView.findViewById(R.id.bgImg);
    coveImgView = mContentView.findViewById(R.id.coverImg);
    nameTV = mContentView.findViewById(R.id.nameTV);
    subNameTV = mContentView.findViewById(R.id.subNameTV);
    tvCourseTime = mContentView.findViewById(R.id.tv_course_time);

    mTabLayout = (CommonTabLayout) findViewById(R.id.mTabCourseDetail);
    mViewPager = (ViewPager) findViewById(R.id.mViewPager);

    baseIvLeft = (ImageView) findViewById(R.id.mIvLeft);
    baseIvLeft.setImageResource(R.mipmap.icon_back_white);
    baseIvLeft.setOnClickListener(v -> finish());

    // Starts as the white star until loadCourseCollectCount reports whether the course is
    // collected.
    baseIvRight.setImageResource(R.mipmap.icon_star_bai);
    baseIvRight.setVisibility(View.VISIBLE);
    int padding = ScreenUtils.dip2px(mContext, 11f);
    baseIvRight.setPadding(padding, padding, padding, padding);
    baseIvRight.setOnClickListener(v -> loadCollPost());

    //初始化TabLayout
    initViewPager();
    //初始化Fragment
    initFragment();
  }

  /**
   * Keeps tab bar and pager in step both ways: a tab tap moves the pager, and a swipe moves the
   * selected tab.
   */
  private void initViewPager() {
    mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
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
      public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        if (mTabLayout != null) {
          mTabLayout.setCurrentTab(position);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Titles and fragments are built in two separate passes, so each branch here must give the same
   * count and order as the fragments added below. Example: student, not auditing gives 5 titles
   * and notice, study, exam, discussion, virtual experiment as 5 fragments.
   */
  private void initFragment() {

    // The discussion tab is dropped while the version is under audit, matching the comment
    // fragment being skipped below.
    if (UserInfoManager.isTeacher()) {
      //教师身份
      if (VersionControlManage.getInstance().isHuaweiCurrVersionAuditing()) {
        mTitles1 = new String[]{"公告", "课程学习", "虚拟实验",};
      } else {
        mTitles1 = new String[]{"公告", "课程学习", "讨论区", "虚拟实验",};
      }
      for (String mTitle : mTitles1) {
        mTabEntities.add(new TabEntity(mTitle));
      }
    } else {
      //学生身份
      if (VersionControlManage.getInstance().isHuaweiCurrVersionAuditing()) {

        mTitles2 = new String[]{"公告", "课程学习", "过程考核", "虚拟实验"};
      } else {
        mTitles2 = new String[]{"公告", "课程学习", "过程考核", "讨论区", "虚拟实验"};
      }
      for (String mTitle : mTitles2) {
        mTabEntities.add(new TabEntity(mTitle));
      }
    }
    mTabLayout.setTabData(mTabEntities);
    List<Fragment> mFragments = new ArrayList<>();

    // One Bundle instance is shared by all fragments. Its userId holds the value the field has at
    // this moment, so a later assignment in loadCourseDetails does not change what the fragments
    // receive.
    Bundle bundle = new Bundle();
    bundle.putInt("id", courseId);
    bundle.putString("uuid", courseUuid);
    bundle.putInt("userId", userId);
    bundle.putString("defaultOpenWareId", defaultOpenWareId);
    bundle.putString("defaultOpenWareIdParentId", defaultOpenWareIdParentId);
    //公告页面
    courseNoticeFragment = new CourseNoticeFragment();
    courseNoticeFragment.setArguments(bundle);
    mFragments.add(courseNoticeFragment);

    //课程学习
    courseStudyedFragment = new CourseStudyedFragment();
    courseStudyedFragment.setArguments(bundle);
    mFragments.add(courseStudyedFragment);
    //考核
    if (UserInfoManager.isStudent()) {
      examCourseFragment = new ExamCourseFragment();
      examCourseFragment.setArguments(bundle);
      mFragments.add(examCourseFragment);
    }
    //评价
    if (!VersionControlManage.getInstance().isHuaweiCurrVersionAuditing()) {
      examCommentFragment = new ExamCommentFragment();
      examCommentFragment.setArguments(bundle);
      mFragments.add(examCommentFragment);
    }
    //虚拟实验
    virtualExperimentFragment = new VirtualExperimentFragment();
    virtualExperimentFragment.setArguments(bundle);
    mFragments.add(virtualExperimentFragment);

    //添加各个fragment
    ViewPagerCommonAdapter adapter = new ViewPagerCommonAdapter(getSupportFragmentManager(),
        mFragments);
    mViewPager.setAdapter(adapter);
    // Keeps every page alive, so switching tabs never recreates a fragment or reloads its data.
    mViewPager.setOffscreenPageLimit(mFragments.size());

    // Index 1 is always the course study page, because notice and study are added first in every
    // case.
    mViewPager.setCurrentItem(1);
  }

  @Override
  protected void initData() {
    loadCourseDetails();
  }

  /**
   * 请求课程详情数据
   */
  private void loadCourseDetails() {
    // The response replaces userId and courseUuid, so collect requests issued after this one use
    // the server's uuid instead of the Intent value.
    App.getInstance().getApiService().getCourseDetails(courseId, UserInfoManager.getInstance().getUserId())
          .compose(RxUtils.schedulersTransformer())//线程调度
          .compose(RxUtils.exceptionTransformer())// 网络错误的异常转换
          .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
              requestDisposables.add(disposable);
            }
          })
          .subscribe(new DisposableObserver<CourseDetailBean>() {
            @Override
            public void onNext(CourseDetailBean courseDetailBean) {

              userId = courseDetailBean.getUserid();
              courseUuid = courseDetailBean.getUuid();
              // Sticky, so a subscriber that registers after this post still gets the latest
              // details; onDestroy removes it.
              EventBus.getDefault().postSticky(new EventCenter<>("send_course_detail", courseDetailBean));

              configHeaderViewDataWith(courseDetailBean);
              // Runs only after the details arrive, so the collect query uses the uuid just set.
              loadCourseCollectCount();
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
   * 根据课程详情数据配置界面前置view
   */
  private void configHeaderViewDataWith(CourseDetailBean data) {
    // The bgImg check skips filling the header if the views have not been bound yet.
    if (null != data && null != bgImg) {
      if (null != data.getCover()) {
        GlideUtil.loadImage(mContext, data.getCover(), bgImg);
        GlideUtil.loadImage(mContext, data.getCover(), coveImgView);
      }
      nameTV.setText(Utils.isNotEmptyString(data.getName()).booleanValue() ? data.getName() : "");
      subNameTV.setText("主讲老师 | " + data.getUname());
      // System courses show only their creation time. Other courses need exactly two entries,
      // start and end, in nowCourseTime; with any other count the time text is left unchanged.
      if ("系统".equals(data.getType())){
        tvCourseTime.setText(data.getCreatetime());
      }else {
        //获取课程时间
        List<String> nowCourseTime = data.getNowCourseTime();
        if (Utils.isNotEmptyList(nowCourseTime) && nowCourseTime.size() == 2) {
          // Long.parseLong throws on text that is not a number, so both entries must be numeric
          // strings.
          long start = Long.parseLong(nowCourseTime.get(0));
          long end = Long.parseLong(nowCourseTime.get(1));

          String startTime = TimeUtils.getFormatTime(start, "yyyy-MM-dd");
          String endTime = TimeUtils.getFormatTime(end, "yyyy-MM-dd");

          tvCourseTime.setText("授课时间 | " + startTime + " 至 " + endTime);
        }
      }
    }
  }

  /**
   * 收藏 和 取消收藏课程
   */
  private void loadCollPost() {
    // The same request body both collects and uncollects; the server decides which, and the star
    // is then refreshed from the count.
    HashMap<String, Object> map = new HashMap<>();
    map.put("collectionType", "收藏");
    map.put("refTable", "c_course");
    map.put("resId", courseUuid);
    RequestBody requestBody = Utils.createRequestBody(map);
    App.getInstance().getApiService().zanOrCollPost(requestBody)
          .compose(RxUtils.schedulersTransformer())
          .compose(RxUtils.exceptionTransformer())
          .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
              requestDisposables.add(disposable);
            }
          })
          .subscribe(new DisposableObserver<BaseResponse<String>>() {

            @Override
            public void onNext(BaseResponse<String> stringBaseResponse) {

              // Re-reads the count so the star shows the server's new state, and CollectEvent lets
              // other subscribers refresh their collect lists.
              loadCourseCollectCount();
              EventBus.getDefault().post(new CollectEvent());
            }

            @Override
            public void onError(Throwable e) {
              ToastUtils.showShort(R.string.s_request_error);
              // Refreshes even on failure, so the star shows whatever state the server actually
              // holds.
              loadCourseCollectCount();
            }

            @Override
            public void onComplete() {

            }
          });

  }

  /**
   * 获取课程的收藏数
   * 请求网络
   */
  private void loadCourseCollectCount() {
    // Sending the current user's uuid makes the count reflect whether this user has collected the
    // course.
    HashMap<String, Object> map = new HashMap<>();
    map.put("collectionType", "收藏");
    map.put("refTable", "c_course");
    map.put("resId", courseUuid);
    map.put("userId", UserInfoManager.getInstance().getUuid());//方便获取是否收藏

    RequestBody requestBody = Utils.createRequestBody(map);

    App.getInstance().getApiService().getCourseCollectCount(requestBody) //获取收藏count
          .compose(RxUtils.schedulersTransformer())//线程调度
          .compose(RxUtils.exceptionTransformer())// 网络错误的异常转换
          .doOnSubscribe(new Consumer<Disposable>() { // 在请求网络之前做事情
            @Override
            public void accept(Disposable disposable) throws Exception {
              requestDisposables.add(disposable);
            }
          })
          //请求返回的结果
          .subscribe(new DisposableObserver<BaseResponse<Double>>() {

            @Override
            public void onNext(BaseResponse<Double> doubleBaseResponse) {
              Double data = doubleBaseResponse.getData();
              // Any positive count means collected: 1.0 shows the yellow star, while 0.0 shows the
              // white one.
              if (data > 0) {
                baseIvRight.setImageResource(R.mipmap.icon_star_yellow);
              } else {
                baseIvRight.setImageResource(R.mipmap.icon_star_bai);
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

  @Override
  protected void onDestroy() {
    // Disposed before super.onDestroy so no callback touches views after teardown; a disposed
    // CompositeDisposable also disposes anything added later.
    requestDisposables.dispose();
    super.onDestroy();
    EventBus.getDefault().removeStickyEvent(EventCenter.class); // no later course gets these details
  }
}
