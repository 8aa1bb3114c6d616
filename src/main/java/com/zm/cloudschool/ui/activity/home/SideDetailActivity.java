/*
 * Shows one slide's detail screen, with a row of tabs above a content frame that swaps fragments.
 * initData starts four requests: slide detail, slide images, collection count and a watch-log
 * post. The detail request and the images request, which may chain into a bottom-menu request,
 * each mark one slot of isLoadComplete. Tabs and fragments are built only once both slots are
 * marked. After that, each tab title is mapped to a fragment. The star in the title bar shows the
 * collection count and sends a collect request when tapped.
 */
package com.zm.cloudschool.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.SideDetailBean;
import com.zm.cloudschool.entity.home.SlideBottomBean;
import com.zm.cloudschool.entity.home.SlideDrawBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.manage.side.SideDetailTabManage;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.ui.fragment.home.SectionCommentFragment;
import com.zm.cloudschool.ui.fragment.home.SectionInfoFragment;
import com.zm.cloudschool.ui.fragment.home.SectionReportFragment;
import com.zm.cloudschool.ui.fragment.home.SectionVideoFragment;
import com.zm.cloudschool.ui.fragment.home.SideDetailFragment;
import com.zm.cloudschool.ui.fragment.home.SideDrawFragment;
import com.zm.cloudschool.ui.fragment.home.SideExerciseFragment;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 切片详情
 *
 */
public class SideDetailActivity extends BaseActivity {
    /**
     * Slide id read from the launch intent. It is the key for the detail, images, watch-log and
     * collection requests.
     */
    private String uuid;
    private String title;
    /**
     * Defaults to 0 when the intent lacks the extra. It is used only for the bottom-menu request.
     */
    private int selectCourseId;
    private CommonTabLayout mTab;
    private SideDetailBean sideDetailBean;
    private SectionVideoFragment sectionVideoFragment;
    private SectionCommentFragment sectionCommentFragment;
    private SectionInfoFragment sectionInfoFragment;
    private SideDetailFragment sectionAnnotationFragment;
    private SectionReportFragment mSectionReportFragment;
    /**
     * First bottom-menu entry whose menu name is "ImageData". It stays null when there is no image
     * data or no such entry, and is then passed to the tab manager as null.
     */
    private SlideBottomBean slideBottomBean;
    private SideDrawFragment sideDrawFragment;
    /**
     * Replaced in configData. The tab listener reads titles from it by position, so it must match
     * the data given to mTab.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ViewPagerCommonAdapter viewPagerCommonAdapter;
    private ViewPager mViewPager;
    /**
     * The same list instance is given to the ViewPager adapter, so adding to it and notifying
     * updates the pager.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Starts as a placeholder that is never added and serves as the "from" of the first switch.
     * After that it tracks the fragment currently shown in the content frame.
     */
    private Fragment mContentFragment = new Fragment();
    private SideExerciseFragment classRoomPracticeFragment;
    /**
     * Slot 0 is set by the detail request and slot 1 by the images/bottom-menu chain. Fragments
     * are built only when both are true.
     */
    private final boolean[] isLoadComplete = {false, false};
    /**
     * Null unless the images request returns a non-empty list. initfragmentList and the tab
     * manager use it to decide whether the drawing tab exists.
     */
    private List<SlideDrawBean> slideDrawBeanList;
    private boolean hasSlideDrawData = false;//是否有影像资料
    /**
     * Holds the detail, images and bottom-menu subscriptions so onDestroy can dispose them.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * The extra keys here must match those read in getIntentValue, or the screen gets a null uuid
     * and title.
     */
    public static void startActivity(Activity activity, String uuid, String title, int selectCourseId) {
        Intent intent = new Intent(activity, SideDetailActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("title", title);
        intent.putExtra("selectCourseId", selectCourseId);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        uuid = getIntent().getStringExtra("uuid");
        title = getIntent().getStringExtra("title");
        selectCourseId = getIntent().getIntExtra("selectCourseId", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_section_detail;
    }

    @Override
    protected void initView() {
        // Must run first, since the title below and every request started in initData use these
        // fields.
        getIntentValue();
        baseTvTitle.setText(title);
        baseIvLeft.setOnClickListener(view -> finish());
        baseIvRight.setVisibility(View.VISIBLE);
        // 11 dp is converted to pixels for the current density and applied on all four sides of
        // the star icon.
        int padding = ScreenUtils.dip2px(mContext, 11);
        baseIvRight.setPadding(padding, padding, padding, padding);
        baseIvRight.setImageResource(R.mipmap.icon_star_gray);
        // The star starts gray. loadCourseCollectCount later sets its real state, and each tap
        // sends a collect request.
        baseIvRight.setOnClickListener(view -> loadCollPost());
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        viewPagerCommonAdapter = new ViewPagerCommonAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(viewPagerCommonAdapter);
        mTab = findViewById(R.id.mTab);
    }

    @Override
    protected void initData() {
        // All four requests run at once. Only the first two gate the building of the tabs. The
        // collect count and the watch log only affect the star or nothing visible.
        getSlidesAllImages(uuid);
        loadSideDetail();
        loadCourseCollectCount();
        loadCourseWatchLogWithRefTableId(uuid);
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes the tracked subscriptions, so their callbacks no longer run against a
        // destroyed activity.
        mDisposables.clear();
        super.onDestroy();
    }

    private void loadSideDetail() {
        // The loading dialog shown on subscribe is closed here on completion or error. The images
        // chain also calls dissMissDialog when its bottom-menu step finishes.
        mDisposables.add((Disposable) App.getInstance().getApiService().getSectionDetails(uuid)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribeWith(new DisposableObserver<SideDetailBean>() {
                    @Override
                    public void onNext(SideDetailBean sideDetailBean) {
                        SideDetailActivity.this.sideDetailBean = sideDetailBean;
                        // Marks slot 0 only when a bean arrives. If the request fails, or
                        // completes without emitting, slot 0 stays false and the tabs and
                        // fragments are never built.
                        checkAndInitFragment(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                }));
    }

    /**
     * Records that the slide was viewed. The response and any error are ignored, and an empty uuid
     * skips the post entirely.
     */
    private void loadCourseWatchLogWithRefTableId(String uuid) {
        if (Utils.isEmptyString(uuid)) {
            return;
        }
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("refTable", "m_slides");
        if (Utils.isNotEmptyString(uuid)) {
            mMap.put("refTableId", uuid);
        }
        RequestBody requestBody = Utils.createRequestBody(mMap);
        App.getInstance().getApiService().postCourseWatchLog(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                    }
                });
    }

    /**
     * Starts the slot 1 chain. If non-empty images arrive, the bottom-menu request runs next and
     * marks slot 1. Otherwise slot 1 is marked directly.
     */
    private void getSlidesAllImages(String slidesId) {
        mDisposables.add((Disposable) App.getInstance().getApiService().getSlidesAllImages(slidesId)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribeWith(new DisposableObserver<List<SlideDrawBean>>() {
                    @Override
                    public void onNext(List<SlideDrawBean> slideDrawBeans) {
                        // An empty or null list leaves slideDrawBeanList null and hasSlideDrawData
                        // false, which is treated like having no image data.
                        if (Utils.isNotEmptyList(slideDrawBeans)) {
                            slideDrawBeanList = slideDrawBeans;
                            hasSlideDrawData = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                        // An error still marks slot 1, so a failed image load does not block the
                        // screen. It only drops the image tab.
                        checkAndInitFragment(1);
                    }

                    @Override
                    public void onComplete() {
                        if (hasSlideDrawData) {
                            checkBottomViewData();
                        } else {
                            checkAndInitFragment(1);
                        }
                    }
                }));
    }

    /**
     * Runs only after images were found. It marks slot 1 on both completion and error, so slot 1
     * is set exactly once on this path.
     */
    private void checkBottomViewData() {
        mDisposables.add((Disposable) App.getInstance().getApiService().getSideBottomData(selectCourseId)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribeWith(new DisposableObserver<BaseResponse<List<SlideBottomBean>>>() {
                    @Override
                    public void onNext(BaseResponse<List<SlideBottomBean>> listBaseResponse) {
                        if (Utils.isNotEmptyList(listBaseResponse.getData())) {
                            for (SlideBottomBean slideBottomBean : listBaseResponse.getData()) {
                                // Stops at the first match. For example, menus named "A",
                                // "ImageData", "ImageData" keep the second entry.
                                if ("ImageData".equals(slideBottomBean.getMenuName())) {
                                    SideDetailActivity.this.slideBottomBean = slideBottomBean;
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                        checkAndInitFragment(1);
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                        checkAndInitFragment(1);
                    }
                }));
    }

    /**
     * Either of the two sources may finish first. Whichever call sets the second slot builds the
     * UI, so the build happens once.
     */
    private void checkAndInitFragment(int index) {
        isLoadComplete[index] = true;
        if (isLoadComplete[0] && isLoadComplete[1]) {
            configData();
            initfragmentList();
            // Shows the annotation fragment first. mContentFragment is still the placeholder, so
            // the switch guard passes.
            switchFragment(mContentFragment, sectionAnnotationFragment);
        }
    }

    /**
     * Every fragment gets the same bundle holding the slide detail under the key "data". The
     * drawing fragment also receives the image list through its constructor.
     */
    private void initfragmentList() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", sideDetailBean);
        sectionAnnotationFragment = new SideDetailFragment();
        sectionAnnotationFragment.setArguments(bundle);
        sectionInfoFragment = new SectionInfoFragment();
        sectionInfoFragment.setArguments(bundle);
        sectionVideoFragment = new SectionVideoFragment();
        sectionVideoFragment.setArguments(bundle);
        classRoomPracticeFragment = new SideExerciseFragment();
        classRoomPracticeFragment.setArguments(bundle);
        mSectionReportFragment = new SectionReportFragment();
        mSectionReportFragment.setArguments(bundle);
        // The comment fragment is created only when the version-auditing check in
        // VersionControlManage is false. Otherwise sectionCommentFragment stays null, and a tab
        // mapped to it would not switch because switchFragment ignores a null target.
        if (!VersionControlManage.getInstance().isHuaweiCurrVersionAuditing()) {
            sectionCommentFragment = new SectionCommentFragment();
            sectionCommentFragment.setArguments(bundle);
            fragmentList.add(sectionCommentFragment);
        }
        // Order in the list is comment (if present), drawing (if present), then five fixed pages.
        // With both present there are 7 pages, and with neither there are 5.
        if (Utils.isNotEmptyList(slideDrawBeanList)) {
            sideDrawFragment = new SideDrawFragment(slideDrawBeanList);
            sideDrawFragment.setArguments(bundle);
            fragmentList.add(sideDrawFragment);
        }
        fragmentList.add(sectionAnnotationFragment);
        fragmentList.add(sectionInfoFragment);
        fragmentList.add(sectionVideoFragment);
        fragmentList.add(classRoomPracticeFragment);
        fragmentList.add(mSectionReportFragment);
        // Tells the pager that the shared list changed, since the adapter was created with the
        // list while it was still empty.
        viewPagerCommonAdapter.notifyDataSetChanged();
    }


    /**
     * Called before the fragments exist. The listener reads the fragment fields only when a tab is
     * tapped, after initfragmentList has filled them.
     */
    public void configData() {
        SideDetailTabManage sideDetailTabManage = new SideDetailTabManage(slideDrawBeanList,
                VersionControlManage.getInstance().isHuaweiCurrVersionAuditing());
        // The tab set comes from the image list, the auditing flag and the chosen bottom menu, so
        // tabs can differ between slides.
        mTabEntities = sideDetailTabManage.getTabEntities(slideBottomBean);
        mTab.setTabData(mTabEntities);
        mTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tabs are routed by their title text rather than by position, because positions
                // shift when optional tabs are absent. A title not listed below does nothing.
                String tabTitle = mTabEntities.get(position).getTabTitle();
                switch (tabTitle) {
                    case "标注信息":
                        switchFragment(mContentFragment, sectionAnnotationFragment);
                        break;
                    case "观看视频":
                        switchFragment(mContentFragment, sectionVideoFragment);
                        break;
                    case "随堂练习":
                        switchFragment(mContentFragment, classRoomPracticeFragment);
                        break;
                    case "标本信息":
                        switchFragment(mContentFragment, sectionInfoFragment);
                        break;
                    case "互动评论":
                        switchFragment(mContentFragment, sectionCommentFragment);
                        break;
                    case "实验报告":
                        switchFragment(mContentFragment, mSectionReportFragment);
                        break;
                    // Both titles open the same drawing fragment. That fragment is null when no
                    // images were loaded, and the switch is then skipped.
                    case "影像资料":
                    case "镜下绘图":
                        switchFragment(mContentFragment, sideDrawFragment);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Queries how many "收藏" entries this user has for the slide and colors the star to match.
     */
    private void loadCourseCollectCount() {
        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("collectionType", "收藏");
        mMap.put("refTable", "m_slides");
        mMap.put("resId", uuid);
        mMap.put("userId", UserInfoManager.getInstance().getUuid());
        RequestBody requestBody = Utils.createRequestBody(mMap);
        App.getInstance().getApiService().getCourseCollectCount(requestBody)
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
                        if (baseResponse != null) {
                            // The count arrives as a double. For example, 1.0 turns the star
                            // yellow, and 0.0 or a negative value turns it gray.
                            double count = (double) baseResponse.getData();
                            if (count > 0) {
                                baseIvRight.setImageResource(R.mipmap.icon_star_yellow);
                            } else {
                                baseIvRight.setImageResource(R.mipmap.icon_star_gray);
                            }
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
     * Sends the same type, table and resource keys as the count query, without the user id.
     */
    private void loadCollPost() {
        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("collectionType", "收藏");
        mMap.put("refTable", "m_slides");
        mMap.put("resId", uuid);
        RequestBody requestBody = Utils.createRequestBody(mMap);
        App.getInstance().getApiService().zanOrCollPost(requestBody)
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
                        // After any response, the count is re-read so the star reflects the
                        // server's state rather than being flipped locally.
                        loadCourseCollectCount();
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
     * @param from 上一个Fragment
     * @param to   需要切换的Fragment
     */
    private void switchFragment(Fragment from, Fragment to) {
        // Switching to the fragment already shown, or to a null fragment, is a no-op.
        if (from != null && to != null && mContentFragment != to) {
            if (to == sectionVideoFragment) {
                // FLAG_SECURE is set only while the video fragment is shown. It blocks screenshots
                // and screen recording of the window, and it is cleared for every other fragment.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            // The video is paused on every switch, including the first one. This relies on the
            // fragments already having been built.
            sectionVideoFragment.videoPause();
            mContentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The first visit adds the fragment to the content frame. Later visits only show it,
            // so each fragment keeps its view state while hidden.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.mFlContent, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }
}
