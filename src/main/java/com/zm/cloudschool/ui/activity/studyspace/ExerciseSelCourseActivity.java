/*
 * Lists the online-practice course categories as swipeable tabs. initData requests the exam course
 * tree for the current user and keeps the entries that have an id. configSubFragment then builds
 * one ExerciseSelCourseFragment per entry and binds the ViewPager and SlidingTabLayout. The more
 * button opens a tag view with the same names, and picking one switches the tab. courseCateList
 * and nameArr are filled in step, so index i refers to the same category in the tab, the name list
 * and the fragment list.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.ui.fragment.studyspace.ExerciseSelCourseFragment;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.MoreCateTagView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

//在线练习
public class ExerciseSelCourseActivity extends BaseActivity {
    private ImageButton moreCateBtn;
    private View navBar;
    private ViewPager viewPager;
    private SlidingTabLayout mTopTabBar;
    /**
     * Parallel to nameArr: both get exactly one entry per kept course node.
     */
    private final List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseCateList = new ArrayList<>();
    private final List<String> nameArr = new ArrayList<>();
    private ViewPagerCommonAdapter viewPagerCommonAdapter;
    /**
     * Kept so onDestroy can stop the course-tree request and its callbacks.
     */
    private Disposable courseTreeDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_sel_course;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Only an active subscription is disposed; a null field means the request never started.
        if (courseTreeDisposable != null && !courseTreeDisposable.isDisposed()) {
            courseTreeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // navBar is the anchor view passed to MoreCateTagView.
        navBar = findViewById(R.id.include);
        //后退
        findViewById(R.id.mIvLeft).setOnClickListener(view -> finish());
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("在线练习");

        mTopTabBar = (SlidingTabLayout) findViewById(R.id.mTabExamination);
        viewPager = (ViewPager) findViewById(R.id.mVpExamination);

        moreCateBtn = (ImageButton) findViewById(R.id.moreCateBtn);
        moreCateBtn.setOnClickListener(view -> showMoreCateTagView());
    }

    public void showMoreCateTagView() {
        MoreCateTagView tagView = new MoreCateTagView(mContext, navBar);
        // The tag view starts on the current tab, and its indices map straight onto tab indices
        // because it shows the same nameArr.
        tagView.setCurrentSelect(mTopTabBar.getCurrentTab());
        tagView.setmNameArray(nameArr);
        tagView.setItemClickListener(new MoreCateTagView.MoreCateTagViewItemClickListener() {
            @Override
            public void itemClickListener(int index) {
                mTopTabBar.setCurrentTab(index);
            }

            @Override
            public void onDismiss() {

            }
        });
        tagView.show();
    }

    @Override
    protected void initData() {
        loadCourseTreeList();
    }

    // 获取课程目录列表
    public void loadCourseTreeList(){
        Map<String, Object> params = new HashMap<>();
        // Query parameters for the exam course tree, scoped to the current user id.
        params.put("byType", 1);
        params.put("byCode", UserInfoManager.getInstance().getUserId());
        params.put("belong", new String[]{"4"});
        params.put("maxType", 1);
        RequestBody jsonBody = Utils.createRequestBody(params);
        // subscribeWith returns the DisposableObserver, which is why the result can be stored as a
        // Disposable.
        courseTreeDisposable = (Disposable) App.getInstance().getApiService().getExamCourseTreeList(jsonBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                }).subscribeWith(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
            @Override
            public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> baseResponse) {
                CourseTreeNodeTotalMapBean totalMapBean = baseResponse.getData();
                // With no data the method returns without building tabs; the dialog is still
                // closed in onComplete.
                if (totalMapBean == null)
                    return;
                if (Utils.isNotEmptyList(totalMapBean.getList())) {
                    for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel model : totalMapBean.getList()) {
                        // Nodes without an id are dropped. A missing label becomes an empty string
                        // so nameArr stays the same length as courseCateList.
                        if (Utils.isNotEmptyString(model.getId())) {
                            courseCateList.add(model);
                            String label = Utils.isNotEmptyString(model.getLabel()) ? model.getLabel() : "";
                            nameArr.add(label);
                        }
                    }
                    // Tabs are built only when the response contains at least one node.
                    configSubFragment();
                }
            }

            @Override
            public void onError(Throwable e) {
                dissMissDialog();
            }

            @Override
            public void onComplete() {
                dissMissDialog();
            }
        });

    }

    // 配置子fragment
    public void configSubFragment() {
        List<Fragment> mCurrentFragments = new ArrayList<>();
        for (int i = 0; i < courseCateList.size(); i++) {
            CourseTreeNodeTotalMapBean.CourseTreeNodeModel treeModel = courseCateList.get(i);
            ExerciseSelCourseFragment listFragment = new ExerciseSelCourseFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives its course node through the "model" argument.
            bundle.putSerializable("model", treeModel);
            listFragment.setArguments(bundle);
            mCurrentFragments.add(listFragment);
        }

        viewPagerCommonAdapter = new ViewPagerCommonAdapter(getSupportFragmentManager(),mCurrentFragments);
        viewPager.setAdapter(viewPagerCommonAdapter);
        // Setting the limit to the page count keeps every category fragment alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(mCurrentFragments.size());
        // The titles come from nameArr in the same order as the fragments, so tab i shows fragment
        // i.
        mTopTabBar.setViewPager(viewPager, nameArr.toArray(new String[nameArr.size()]));
    }
}
