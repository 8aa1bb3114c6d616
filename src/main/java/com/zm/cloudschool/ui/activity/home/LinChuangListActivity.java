/*
 * Clinical-training home screen: a tab bar over a ViewPager with one list fragment per course
 * category. initView links the tabs and pages in both directions and wires the button that opens
 * the full category picker. initData fetches the categories. The response keeps only entries with
 * an id and puts a synthetic "全部" entry in front that gathers all of their children. initFragment
 * then builds one fragment per entry. mBeanList and nameArr are filled in step and read by
 * position, so index i always means the same category in the pages, the tab titles and the picker.
 */
package com.zm.cloudschool.ui.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.ui.fragment.studyspace.LinChuangListFragment;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.MoreCateTagView;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * @describe 临床实训 --- 主页
 */
public class LinChuangListActivity extends BaseActivity {

    /**
     * One fragment per visible tab, in the same order as nameArr; created by initFragment.
     */
    private List<Fragment> mFragmentList;

    private ViewPagerCommonAdapter viewPagerCommonAdapter;

    private ViewPager viewPager;
    private ConstraintLayout clTabLayout;
    private ImageButton moreCateBtn;
    private SlidingTabLayout mTopTabBar;


    /**
     * Categories in page order once loaded; index 0 is the synthetic "全部" entry.
     */
    private final List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> mBeanList = new ArrayList<>();
    /**
     * Tab titles, parallel to mBeanList.
     */
    private final List<String> nameArr = new ArrayList<>();

    /**
     * 临床实训列表头部
     */
    private View navBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_linchuang_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setNormalTitleBar("临床实训中心");

        navBar = findViewById(R.id.include4);

        clTabLayout = findViewById(R.id.topTab);
        mTopTabBar = findViewById(R.id.mTabExamination);
        viewPager = findViewById(R.id.mVpExamination);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes; onTabSelect below does the
                // reverse.
                mTopTabBar.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mTopTabBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        //详细课程列表弹框按钮
        moreCateBtn = findViewById(R.id.moreCateBtn);
        moreCateBtn.setOnClickListener(view -> {
            showMoreCateTagView();
        });
    }

    /**
     * 显示详细课程列表标签弹框
     */
    public void showMoreCateTagView() {
        // navBar is passed to the picker along with the current tab, and a pick only moves the tab
        // bar. Because the tab bar is bound to the ViewPager, the page follows.
        MoreCateTagView moreCateTagView = new MoreCateTagView(mContext, navBar);
        moreCateTagView.setCurrentSelect(mTopTabBar.getCurrentTab());
        moreCateTagView.setmNameArray(nameArr);
        moreCateTagView.setItemClickListener(new MoreCateTagView.MoreCateTagViewItemClickListener() {
            @Override
            public void itemClickListener(int position) {
                mTopTabBar.setCurrentTab(position);
            }

            @Override
            public void onDismiss() {

            }
        });
        moreCateTagView.show();
    }

    @Override
    protected void initData() {
        //获取临床课程列表
        getCourseWithChapter();
    }

    /**
     * 获取临床实训课程列表
     */
    private void getCourseWithChapter() {
        Map<String, String> map = new HashMap<String, String>();
        // The course list is fetched with a call that takes no arguments.
        map.put("belong", "2");
        JSONObject obj = new JSONObject(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), obj.toString());
        App.getInstance().getApiService().getAllClinicalpracticeCourse()
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer()).doOnSubscribe(disposable -> {
        }).subscribe(new DisposableObserver<BaseResponse<List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel>>>() {
            @Override
            public void onNext(BaseResponse<List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel>> response) {
                // Entries without an id are dropped here. For a response [A(id, 2 children), B(no
                // id), C(id, 3 children)], mBeanList becomes [A, C], and then below [全部(5
                // children), A, C], with nameArr [全部, A, C].
                if (Utils.isNotEmptyList(response.getData())) {
                    for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel item : response.getData()) {
                        if (Utils.isNotEmptyString(item.getId())) {
                            mBeanList.add(item);
                        }
                    }
                }

                //全部标签
                List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> allClinicalpracticeList = new ArrayList<>();
                // Titles and pages are matched by index. Only models with an id are kept in
                // mBeanList and named in nameArr, so the two stay aligned.
                for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel model : mBeanList) {
                    if (Utils.isNotEmptyString(model.getId())) {//不为空才在列表显示
                        nameArr.add(Utils.isNotEmptyString(model.getLabel()) ? model.getLabel() : "");

                        if (CollectionUtil.isNotEmpty(model.getChildren())) {
                            allClinicalpracticeList.addAll(model.getChildren());
                        }
                    }
                }

                CourseTreeNodeTotalMapBean.CourseTreeNodeModel allClinicalpracticeModel = new CourseTreeNodeTotalMapBean.CourseTreeNodeModel();
                allClinicalpracticeModel.setLabel("全部");
                allClinicalpracticeModel.setId("");
                allClinicalpracticeModel.setChildren(allClinicalpracticeList);
                // The aggregate entry gets an empty id and is added after the filtering loop, so
                // it is not removed by the id check.
                mBeanList.add(0, allClinicalpracticeModel);

                //全部标签
                nameArr.add(0, "全部");


                initFragment();

            }

            @Override
            public void onError(Throwable t) {
                // Both ends of the request close the loading dialog. On error no fragments are
                // created and the pager stays empty.
                dissMissDialog();
            }

            @Override
            public void onComplete() {
                dissMissDialog();
            }
        });
    }

    private void initFragment() {
        mFragmentList = new ArrayList<>();


        int length;
        // While the current version is flagged as under audit, the tab bar is hidden and only the
        // first page, the "全部" aggregate, is built, with nameArr cut down to that one title.
        if (VersionControlManage.getInstance().isCurrVersionAuditing()) {
            clTabLayout.setVisibility(View.GONE);
            nameArr.clear();
            nameArr.add(0, "全部");
            length = 1;
        } else {
            length = mBeanList.size();
            clTabLayout.setVisibility(View.VISIBLE);
        }


        for (int i = 0; i < length; i++) {
            CourseTreeNodeTotalMapBean.CourseTreeNodeModel model = mBeanList.get(i);
            LinChuangListFragment listFragment = new LinChuangListFragment();
            Bundle bundle = new Bundle();
            // The choice rests on the label alone, so any category the server labels "全部" is also
            // marked isAll. Both branches pass the model, and only the flag differs.
            if ("全部".equals(model.getLabel())) {
                bundle.putBoolean("isAll", true);
                bundle.putSerializable("model", model);
            } else {
                bundle.putBoolean("isAll", false);
                bundle.putSerializable("model", model);
            }
            listFragment.setArguments(bundle);
            mFragmentList.add(listFragment);
        }

        viewPagerCommonAdapter = new ViewPagerCommonAdapter(getSupportFragmentManager(), mFragmentList);
        viewPager.setAdapter(viewPagerCommonAdapter);

        // 保留全部页面，避免切换时重建
        viewPager.setOffscreenPageLimit(mFragmentList.size());
        // The titles array is sized to length, which matches nameArr in both branches, so the tab
        // count equals the page count.
        mTopTabBar.setViewPager(viewPager, nameArr.toArray(new String[length]));
    }
}
