/*
 * Runs a two-page score screen, with a query list on page 0 and statistics on page 1, plus a
 * course-tree dropdown that filters both pages. A tab bar and a ViewPager are kept in step in both
 * directions. initView wires the listeners, builds the dropdown and requests the course tree;
 * initData creates the tabs, both fragments and the adapter. The listeners read the fragment
 * fields, so initData must have run before any page change or tree pick. Picking a node passes its
 * package id and label to both fragments and marks both for refresh; only the visible page loads
 * at once.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.TabEntity;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean.CourseTreeNodeModel;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.ui.fragment.studyspace.ScoreCenterFragment;
import com.zm.cloudschool.ui.fragment.studyspace.ScoreStatisticsFragment;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * describe：成绩管理
 */
public class ScoreCenterActivity extends BaseActivity {

    private List<Fragment> mFragmentList;
    private ViewPagerCommonAdapter viewPagerCommonAdapter;

    /**
     * Title order fixes the page indices: 0 is the query page and 1 the statistics page. This must
     * match the order of mFragmentList in initData and the index checks in the listeners.
     */
    private final String[] mTitles = {"成绩查询", "成绩统计"};
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private TextView filterCourseTV;
    private CommonTabLayout mTabExamination;
    private ViewPager mVpExamination;
    private ImageView mIvArrow;
    private TableTreeHorizontalView tableTreeView;
    /**
     * Table id of the last picked course-package node, passed to both fragments as the filter. It
     * is null when nothing has been picked or when "全部" was picked.
     */
    private String selectCoursePackageId;
    /**
     * Node id of the same package pick, set and cleared together with selectCoursePackageId.
     */
    private String selectCoursePackageUuid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_center;
    }

    @Override
    protected void initView() {
        filterCourseTV = findViewById(R.id.courseTV);
        // Opening the dropdown turns the arrow up, and onDismiss in initTableTreeView turns it
        // back down. tableTreeView and mIvArrow are assigned later in initView, but the lambda
        // only reads them on click.
        filterCourseTV.setOnClickListener(v -> {
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        mIvArrow = findViewById(R.id.arrowImgView);
        mTabExamination = findViewById(R.id.mTabExamination);
        mVpExamination = findViewById(R.id.mVpExamination);

        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseTvTitle.setText("成绩管理");
        mVpExamination.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                //设置tablayout当前item选中
                mTabExamination.setCurrentTab(arg0);
                // Page 0 reloads on arrival only if a course was picked while it was hidden.
                // Clearing the flag afterwards stops a reload on every later swipe back.
                if (arg0 == 0 && scoreCenterFragment.isNeedRefreshWhenShow()) {
                    scoreCenterFragment.loadDataList(true);
                    scoreCenterFragment.setNeedRefreshWhenShow(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Tapping a tab moves the pager, and the pager's onPageSelected then moves the tab, which
        // keeps both in step.
        mTabExamination.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //设置viewpager当前item选中
                mVpExamination.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        baseIvLeft.setOnClickListener(v -> finish());
        // The tree view must exist before the tree response arrives, because
        // handleCourseTreeViewDefaultDataWith drops the data when tableTreeView is null.
        initTableTreeView();
        loadCourseTreeList();
    }

    private ScoreCenterFragment scoreCenterFragment;
    private ScoreStatisticsFragment scoreStatisticsFragment;

    @Override
    protected void initData() {

        for (int i = 0; i < mTitles.length; i++) {
            // One tab per title, using the same icon for the selected and unselected states.
            mTabEntities.add(new TabEntity(mTitles[i], R.mipmap.tab_home_select, R.mipmap.tab_home_select));
        }
        mFragmentList = new ArrayList<>();
        scoreCenterFragment = new ScoreCenterFragment();
        Bundle bundle = new Bundle();
        // The query page starts with fixed arguments. The course filter is applied later through
        // setters, not through arguments.
        bundle.putInt("courseid", 0);
        bundle.putInt("queryType", 4);
        scoreCenterFragment.setArguments(bundle);
        mFragmentList.add(scoreCenterFragment);
        scoreStatisticsFragment = new ScoreStatisticsFragment();
        mFragmentList.add(scoreStatisticsFragment);

        viewPagerCommonAdapter = new ViewPagerCommonAdapter(getSupportFragmentManager(), mFragmentList);
        mVpExamination.setAdapter(viewPagerCommonAdapter);
        // With two pages, a limit of 2 keeps both fragments alive. The hidden page therefore keeps
        // the filter and refresh flag set on it from this activity.
        mVpExamination.setOffscreenPageLimit(mFragmentList.size());
        mTabExamination.setTabData(mTabEntities);
    }

    public void initTableTreeView() {
        // The last argument is half the screen height, converted from pixels by
        // ScreenUtils.px2dip. For example, 1920 px at density 3 gives 640, so 320 is passed.
        tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock(TableTreeNodelModel nodelModel) {
                if (nodelModel != null) {
                    CourseTreeNodeModel courseTreeModel = nodelModel.getRelCourseTreeModel();
                    if (courseTreeModel != null) {
                        // Only a package-level node (treeType 1) changes the stored package.
                        // Picking a deeper node keeps the package from the last type-1 pick but
                        // still shows its own label.
                        if (courseTreeModel.getTreeType() == 1) {//课程包
                            selectCoursePackageId = courseTreeModel.getTableId();//原id
                            selectCoursePackageUuid = courseTreeModel.getId();//uuid new
                        }
                        // "全部" is the synthetic first root from handleCategoryCallBackWith, and it
                        // clears the filter.
                        if (courseTreeModel.getLabel().equals("全部")) {
                            selectCoursePackageId = null;
                            selectCoursePackageUuid = null;
                        }
                        // Nodes below package level, other than "全部", are ignored here and leave
                        // the dropdown open.
                        if (courseTreeModel.getTreeType() >= 1 || courseTreeModel.getLabel().equals("全部")) {
                            filterCourseTV.setText(courseTreeModel.getLabel());
                            //两个页面都标记需刷新，当前页立即加载
                            scoreCenterFragment.setSelectCoursePackageId(selectCoursePackageId);
                            scoreCenterFragment.setCourseTitle(courseTreeModel.getLabel());
                            scoreCenterFragment.setNeedRefreshWhenShow(true);

                            scoreStatisticsFragment.setSelectCoursePackageId(selectCoursePackageId);
                            scoreStatisticsFragment.setCourseTitle(courseTreeModel.getLabel());
                            scoreStatisticsFragment.setNeedRefreshWhenShow(true);

                            // Only the visible page loads now. The other page keeps its flag set
                            // and reloads when shown: page 0 through onPageSelected above.
                            if (mVpExamination.getCurrentItem() == 0) {

                                scoreCenterFragment.loadDataList(true);
                                scoreCenterFragment.setNeedRefreshWhenShow(false);
                            }
                            if (mVpExamination.getCurrentItem() == 1) {
                                scoreStatisticsFragment.loadDetailData();
                                scoreStatisticsFragment.setNeedRefreshWhenShow(false);
                            }
                            tableTreeView.dismiss();
                        }
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel nodelModel, boolean isCheck) {
            }


            @Override
            public void singleSelectBlock(String id) {
            }

            @Override
            public void multiSelectBlock(List<String> IDList) {
            }

            @Override
            public void onDismiss() {
                // Dismissal by any path turns the arrow back down.
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    /**
     * describe：获取左上树形数据
     */
    public void loadCourseTreeList() {
        // The body is a raw map serialised by Utils.createRequestBody. belong is sent as a
        // one-element string array, and byCode is the signed-in user's id.
        Map map = new HashMap<>();
        map.put("byType", 1);
        map.put("byCode", UserInfoManager.getInstance().getUserId());
        String[] belong = {"4"};
        map.put("belong", belong);
        map.put("maxType", 1);
        RequestBody requestBody = Utils.createRequestBody(map);
        App.getInstance().getApiService().getExamCourseTreeList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> showDialog(getResources().getString(R.string.s_loading)))
                .subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
                    @Override
                    public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> loginBeanBaseResponse) {
                        CourseTreeNodeTotalMapBean model = loginBeanBaseResponse.getData();
                        // An empty list builds no tree, so the dropdown stays empty and both
                        // fragments keep their initial arguments.
                        if (Utils.isNotEmptyList(model.getList())) {
                            handleCategoryCallBackWith(model.getList());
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

    private void handleCategoryCallBackWith(List list) {
        // The response list is copied before "全部" is inserted at index 0. For example, [A, B]
        // becomes [全部, A, B], so "全部" is the first root and the default pick.
        List allDataList = new ArrayList(list);
        CourseTreeNodeModel model = new CourseTreeNodeModel();
        model.setLabel("全部");
        allDataList.add(0, model);
        handleCourseTreeViewDefaultDataWith(allDataList);
    }

    private void handleCourseTreeViewDefaultDataWith(List list) {
        if (tableTreeView != null) {
            List numbersArray = new ArrayList();
            configTreeDataWith(list, numbersArray, 0, null);//构造树
            if (Utils.isNotEmptyList(numbersArray)) {
                // The first root, which is "全部" after handleCategoryCallBackWith, is marked
                // selected so the dropdown opens with it highlighted.
                TableTreeNodelModel default_root_model = (TableTreeNodelModel) numbersArray.get(0);//默认选择第一个
                default_root_model.setSelect(true);
            }
            tableTreeView.setTreeModelArray(numbersArray);
        }
    }

    //构造树
    private void configTreeDataWith(List<CourseTreeNodeModel> list, List npcViewArr, int currentLevelNum, TableTreeNodelModel superAcountNPCModel) {
        // Builds the tree depth-first. Each source node becomes a TableTreeNodelModel holding its
        // label, id, level and parent, plus a link back to the source model that itemClickBlock
        // reads. For example, root A with children B and C yields one level-0 node A with no
        // parent, whose child list holds B and C at level 1 with parent A. Only roots are added to
        // the caller's list.
        if (Utils.isNotEmptyList(list)) {
            for (int i = 0; i < list.size(); i++) {
                CourseTreeNodeModel accountModel_record = list.get(i);
                //自定义数据模型
                TableTreeNodelModel npcModel = new TableTreeNodelModel();
                npcModel.setName(accountModel_record.getLabel());//当前节点名称
                npcModel.setId(accountModel_record.getId());//当前节点id
                npcModel.setRelCourseTreeModel(accountModel_record);//关联的树
                npcModel.setLevel(currentLevelNum);//节点层级
                npcModel.setSuperNode(superAcountNPCModel);//上级节点自定义数据模型
                npcViewArr.add(npcModel);//在父节点arr中，addChild
                if (Utils.isNotEmptyList(accountModel_record.getChildren())) {//如果有child
                    List child_numbersArray = new ArrayList();
                    configTreeDataWith(accountModel_record.getChildren(), child_numbersArray, currentLevelNum + 1, npcModel);//递归
                    // Children are appended after the recursive call returns, so the child list is
                    // complete when it is attached.
                    npcModel.getChildArr().addAll(child_numbersArray);//在当前父节点arr中，addChild
                }
            }
        }
    }

}
