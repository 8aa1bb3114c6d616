/*
 * Shows an exam center with four exam-list tabs, each an ExamCenterFragment page in a ViewPager
 * kept in step with a SlidingTabLayout, plus a drop-down course tree used as a filter. The course
 * tree is fetched from the API, gets a synthetic "全部" entry in front, and is converted recursively
 * into TableTreeNodelModel nodes for the drop-down. Picking a node stores the selected ids and
 * pushes the filter to every fragment with a refresh flag. Only the visible page reloads at once;
 * the other pages reload when they are next selected. The page listener and the tree click both
 * index into mFragmentList, which initData fills.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.TabEntity;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.ui.fragment.studyspace.ExamCenterFragment;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class ExamCenterActivity extends BaseActivity {

    /** 学科Id */
    private String selectCoursePackageId;
    /** 套餐Uuid */
    private String selectCoursePackageUuid;
    private TextView filterCourseTV;
    private TableTreeHorizontalView tableTreeView;
    private ImageView mIvArrow;
    private SlidingTabLayout mTabExamination;
    private ViewPager mVpExamination;
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<Fragment> mFragmentList;
    private ViewPagerCommonAdapter viewPagerCommonAdapter;
    private static final String[] mTitles = {"全部", "未开始", "已结束", "已批改"};//tab标题

    @Override
    protected int getLayoutId() {
        return R.layout.activity_examination_center;
    }

    /**
     * 初始化TableTreeView
     */
    public void initTableTreeView() {
        // The height argument is the screen height passed through ScreenUtils.px2dip and halved;
        // if that conversion gives 640, the tree view receives 320.
        tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void singleSelectBlock(String id) {

            }

            @Override
            public void multiSelectBlock(List<String> ids) {

            }

            @Override
            public void itemClickBlock(TableTreeNodelModel nodelModel) {
                if (nodelModel != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel nodeModel = nodelModel.getRelCourseTreeModel();
                    if (nodeModel != null) {//数据
                        // Only nodes with treeType 1 replace the stored id pair; other levels keep
                        // whatever was stored before.
                        if (nodeModel.getTreeType() == 1) {//记录学科id和套餐id
                            selectCoursePackageId = nodeModel.getTableId();
                            selectCoursePackageUuid = nodeModel.getId();
                        }

                        // The synthetic "全部" node added in handleCategoryCallBackWith has only a
                        // label, so it is matched by text and clears the filter.
                        if (nodeModel.getLabel().equals("全部")) {
                            selectCoursePackageId = null;
                            selectCoursePackageUuid = null;
                        }

                        // Nodes with treeType below 1 (other than "全部") do nothing here and leave
                        // the drop-down open, so the user can keep browsing.
                        if (nodeModel.getTreeType() >= 1 || nodeModel.getLabel().equals("全部")) {
                            filterCourseTV.setText(nodeModel.getLabel());
                            //向所有fragment传递参数
                            for (Fragment fragment : mFragmentList) {
                                // The cast holds because initData puts only ExamCenterFragment
                                // instances into mFragmentList.
                                ExamCenterFragment examFragment = (ExamCenterFragment) fragment;
                                // Only the id is forwarded to the fragments; the Uuid is stored in
                                // this activity alone.
                                examFragment.setSelectCoursePackageId(selectCoursePackageId);
                                examFragment.setCourseTitle(nodeModel.getLabel());
                                examFragment.setNeedRefreshWhenShow(true);
                            }
                            //加载当前fragment数据
                            ExamCenterFragment currenFragment = (ExamCenterFragment) mFragmentList.get(mVpExamination.getCurrentItem());
                            currenFragment.loadExamList(true);
                            currenFragment.setNeedRefreshWhenShow(false);

                            //点击后关闭
                            tableTreeView.dismiss();
                        }
                    }

                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel nodelModel1, boolean isGet) {

            }

            @Override
            public void onDismiss() {
                // Restores the down arrow that the click on filterCourseTV switched to up.
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    /**
     * 加载课程树形机构列表
     */
    public void loadCourseTreeList() {
        //获取数据列表
        Map<String, Object> map = new HashMap<>();
        // These parameters are turned into the request body by Utils.createRequestBody and sent to
        // getExamCourseTreeList.
        map.put("byType", 1);
        map.put("byCode", UserInfoManager.getInstance().getUserId());
        map.put("belong", new String[]{"4"});
        map.put("maxType", 1);

        //获取数据列表
        RequestBody requestBody = Utils.createRequestBody(map);
        App.getInstance().getApiService().getExamCourseTreeList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog opened on subscribe is closed in onError or
                        // onComplete.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
                    @Override
                    public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> response) {
                        //数据处理 Tree
                        CourseTreeNodeTotalMapBean mapBean = response.getData();
                        List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeNodeModels = mapBean.getList();
                        // An empty or missing list leaves the tree view with whatever data it
                        // already had.
                        if (Utils.isNotEmptyList(courseTreeNodeModels)) {
                            handleCategoryCallBackWith(courseTreeNodeModels);//数据处理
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

    private void handleCategoryCallBackWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> list) {
        //category data
        List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> copyTreeNodeModels = new ArrayList<>(list);
        CourseTreeNodeTotalMapBean.CourseTreeNodeModel model2 = new CourseTreeNodeTotalMapBean.CourseTreeNodeModel();
        model2.setLabel("全部");//全部
        copyTreeNodeModels.add(0, model2);

        // Because "全部" was just inserted, the list passed on always has at least one entry.
        handleCourseTreeViewDefaultDataWith(copyTreeNodeModels);

    }

    private void handleCourseTreeViewDefaultDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> list) {
        // If initTableTreeView has not run yet, the data is dropped. initView avoids this by
        // calling initTableTreeView before loadCourseTreeList.
        if (tableTreeView != null) {
            List<TableTreeNodelModel> arr = new ArrayList<>();
            configTreeDataWith(list, arr, 0, null);

            if (Utils.isNotEmptyList(arr)) {
                // The first node is the synthetic "全部", so the default selection is "no course
                // filter".
                arr.get(0).setSelect(true);//默认选中
            }
            tableTreeView.setTreeModelArray(arr);
        }
    }

    /**
     * Builds the tree level by level. For input [A with children B, C], arr becomes [A at level
     * 0], A's child array becomes [B, C] at level 1, and B and C each get A as their super node.
     */
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> list, List<TableTreeNodelModel> arr, int index, TableTreeNodelModel upModel) {

        if (Utils.isNotEmptyList(list)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel nodeModel : list) {
                TableTreeNodelModel node_model = new TableTreeNodelModel();
                node_model.setName(nodeModel.getLabel());
                node_model.setId(nodeModel.getId());
                node_model.setRelCourseTreeModel(nodeModel);
                node_model.setLevel(index);
                node_model.setSuperNode(upModel);//保存上级
                arr.add(node_model);

                if (Utils.isNotEmptyList(nodeModel.getChildren())) {
                    List<TableTreeNodelModel> arrChildren = new ArrayList<>();
                    configTreeDataWith(nodeModel.getChildren(), arrChildren, index + 1, node_model);
                    // Children are built into a separate list and then appended, so arr holds only
                    // nodes of the current level.
                    node_model.getChildArr().addAll(arrChildren);
                }
            }
        }

    }


    @Override
    protected void initView() {

        filterCourseTV = findViewById(R.id.courseTV);
        // Opening the tree flips the arrow up; onDismiss flips it back.
        filterCourseTV.setOnClickListener(v -> {
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        mIvArrow = findViewById(R.id.arrowImgView);

        mTabExamination = findViewById(R.id.mTabExamination);
        mVpExamination = findViewById(R.id.mVpExamination);

        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseTvTitle.setText("考试中心");

        mVpExamination.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes. onTabSelect below handles the opposite
                // direction.
                mTabExamination.setCurrentTab(position);

                //当前fragment
                ExamCenterFragment currenFragment = (ExamCenterFragment) mFragmentList.get(position);
                // Pages that were marked by a filter change reload once when first shown, then
                // clear the flag.
                if (currenFragment.isNeedRefreshWhenShow()) {
                    currenFragment.loadExamList(true);
                    currenFragment.setNeedRefreshWhenShow(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabExamination.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mVpExamination.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        baseIvLeft.setOnClickListener(v -> {
            finish();
        });

        initTableTreeView();
        loadCourseTreeList();
    }

    @Override
    protected void initData() {
        for (String title : mTitles) {
            // The same icon is used for both the selected and unselected states.
            mTabEntities.add(new TabEntity(title, R.mipmap.tab_home_select, R.mipmap.tab_home_select));
        }

        mFragmentList = new ArrayList<>();

        for (int i = 0; i < mTitles.length; i++) {
            ExamCenterFragment fragment = new ExamCenterFragment();
            Bundle bundle = new Bundle();
            // queryType follows the order of mTitles, from 1 for "全部" to 4 for "已批改", so
            // reordering mTitles changes which query each tab sends.
            bundle.putInt("queryType", i + 1);
            bundle.putInt("courseId", 0);
            // courseTitle starts as the int 0, not as a string. The real title arrives later
            // through setCourseTitle.
            bundle.putInt("courseTitle", 0);
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }

        viewPagerCommonAdapter = new ViewPagerCommonAdapter(getSupportFragmentManager(), mFragmentList);

        mVpExamination.setAdapter(viewPagerCommonAdapter);
        // The limit equals the page count (4), so no page is destroyed while off-screen.
        mVpExamination.setOffscreenPageLimit(mFragmentList.size());
        mTabExamination.setViewPager(mVpExamination, mTitles);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request codes are handled; only the superclass behaviour runs.
        super.onActivityResult(requestCode, resultCode, data);


    }


}
