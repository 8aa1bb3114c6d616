/*
 * Hosts six ErrorQuesFragment pages, one per exercise method with "all" first, under a sliding tab
 * bar, plus a course filter popup. initData builds the fragments and tab entries, and initView
 * wires tab and pager sync, creates the popup and calls loadCourseTreeList. The fetched course
 * tree gets a "全部" node at its head and is turned recursively into TableTreeNodelModel nodes for
 * the popup, with the first node selected. Choosing a course pushes its id and label into every
 * fragment and marks them stale, but reloads only the visible page. The others reload when the
 * pager selects them.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.zm.cloudschool.entity.studyspace.SelectEvent;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.usercenter.MessageActivity;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.ui.fragment.studyspace.ErrorQuesFragment;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ErrorQuesActivity extends BaseActivity {

	private TextView filterCourseTV;
	/**
	 * Set together from a node with treeType 1, its table id and id, and both cleared when "全部" is
	 * chosen.
	 */
	private String selectCoursePackageId;
	private String selectCoursePackageUuid;

	/**
	 * Order must match the fragments added in initData, since tab index, page index and fragment
	 * index are the same.
	 */
	private final String[] mTitles = {"全部", "练习", "考试", "课前预习", "课后作业", "章节测试"};

	private List<Fragment> mFragmentList;
	private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	private ViewPagerCommonAdapter viewPagerCommonAdapter;
	private ImageView mIvArrow;
	private SlidingTabLayout mTabExamination;
	private ViewPager mVpExamination;
	private TableTreeHorizontalView tableTreeView;


	public void initTableTreeView() {
		// The popup anchors to the course label and gets half the screen height as converted by
		// ScreenUtils.px2dip.
		tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
		tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
			@Override
			public void itemClickBlock(TableTreeNodelModel treeNodelModel) {
				if (treeNodelModel == null) {
					return;
				}
				CourseTreeNodeTotalMapBean.CourseTreeNodeModel dataBean = treeNodelModel.getRelCourseTreeModel();
				if (dataBean == null) {
					return;
				}
				if (dataBean.getTreeType() == 1) {
					selectCoursePackageId = dataBean.getTableId();
					selectCoursePackageUuid = dataBean.getId();
				}
				if (dataBean.getLabel().equals("全部")) {
					selectCoursePackageId = null;
					selectCoursePackageUuid = null;
				}

				// Only "全部" and nodes with treeType of 1 or more go on to update the label and
				// pages; others return with the popup still open.
				if (dataBean.getTreeType() < 1 && !dataBean.getLabel().equals("全部")) {
					return;
				}

				filterCourseTV.setText(dataBean.getLabel());
				// Every page gets the new course and is marked stale, so hidden pages reload on
				// their next selection.
				for (Fragment fragment : mFragmentList) {
					ErrorQuesFragment errorQuesFragment = ((ErrorQuesFragment) fragment);
					errorQuesFragment.setSelectCoursePackageUuid(selectCoursePackageUuid);
					errorQuesFragment.setCourseTitle(dataBean.getLabel());
					errorQuesFragment.setNeedRefreshWhenShow(true);
				}

				// The visible page reloads at once and its flag is cleared so onPageSelected does
				// not load it a second time.
				ErrorQuesFragment fragment = (ErrorQuesFragment) mFragmentList.get(mVpExamination.getCurrentItem());
				fragment.loadErrorData();
				fragment.setNeedRefreshWhenShow(false);

				tableTreeView.dismiss();
			}

			@Override
			public void itemClickBlock2(TableTreeNodelModel treeNodelModel, boolean alert) {

			}

			@Override
			public void singleSelectBlock(String roomType) {

			}

			@Override
			public void multiSelectBlock(List<String> muArray) {

			}

			@Override
			public void onDismiss() {
				mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
			}
		});
	}


	public void loadCourseTreeList() {
		Map<String, Object> param = new HashMap<>();
		// Request body is built from this map by Utils.createRequestBody, with the current user id
		// as byCode.
		param.put("byType", 1);
		param.put("byCode", UserInfoManager.getInstance().getUserId());
		String[] belongParams = {"4"};
		param.put("belong", belongParams);
		param.put("maxType", 1);
		RequestBody requestBody = Utils.createRequestBody(param);
		App.getInstance().getApiService().getExamCourseTreeList(requestBody)
				.compose(RxUtils.schedulersTransformer())
				.compose(RxUtils.exceptionTransformer())
				.doOnSubscribe(new Consumer<Disposable>() {
					@Override
					public void accept(Disposable disposable) throws Exception {
						showDialog(getResources().getString(R.string.s_loading));
					}
				})
				.subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
					@Override
					public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> baseResponse) {
						CourseTreeNodeTotalMapBean dataBean = baseResponse.getData();
						// An empty list leaves the popup without nodes.
						if (Utils.isNotEmptyList(dataBean.getList())) {
							handleCategoryCallBackWith(dataBean.getList());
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


	private void handleCategoryCallBackWith(List arr) {
		// Copies the fetched list before inserting the "全部" node at index 0, so that node becomes
		// the default selection.
		List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> data = new ArrayList<>(arr);
		CourseTreeNodeTotalMapBean.CourseTreeNodeModel model = new CourseTreeNodeTotalMapBean.CourseTreeNodeModel();
		model.setLabel("全部");
		data.add(0, model);
		handleCourseTreeViewDefaultDataWith(data);
	}

	private void handleCourseTreeViewDefaultDataWith(List arr) {
		// initView calls initTableTreeView before loadCourseTreeList, so the popup exists by the
		// time data arrives.
		if (tableTreeView != null) {
			List<TableTreeNodelModel> models = new ArrayList<>();
			List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> data = arr;
			configTreeDataWith(data, models, 0, null);
			if (Utils.isNotEmptyList(models)) {
				TableTreeNodelModel treeNodelModel = models.get(0);
				treeNodelModel.setSelect(true);
			}
			tableTreeView.setTreeModelArray(models);
		}
	}

	/**
	 * Turns each course node into a tree node with its depth and parent, recursing into children
	 * with level + 1. For example, course A with chapters B and C gives A at level 0 in result and
	 * B and C at level 1 in A's child list, with A as their parent.
	 */
	private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> arr, List result, int level, TableTreeNodelModel parentNodelModel) {
		if (Utils.isNotEmptyList(arr)) {
			for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel item : arr) {
				TableTreeNodelModel model = new TableTreeNodelModel();
				model.setName(item.getLabel());
				model.setId(item.getId());
				model.setRelCourseTreeModel(item);
				model.setLevel(level);
				model.setSuperNode(parentNodelModel);
				result.add(model);

				if (Utils.isNotEmptyList(item.getChildren())) {
					List<TableTreeNodelModel> subArray = new ArrayList<>();
					configTreeDataWith(item.getChildren(), subArray, level + 1, model);
					model.getChildArr().addAll(subArray);
				}
			}
		}
	}


	@Override
	protected void initView() {
		filterCourseTV = findViewById(R.id.courseTV);
		// The arrow points up while the popup shows; onDismiss turns it back down.
		filterCourseTV.setOnClickListener(v -> {
			tableTreeView.show();
			mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
		});
		mIvArrow = findViewById(R.id.arrowImgView);

		mTabExamination = findViewById(R.id.mTabExamination);
		mVpExamination = findViewById(R.id.mVpExamination);

		baseIvLeft.setImageResource(R.mipmap.icon_back);
		baseIvRight.setImageResource(R.mipmap.icon_bell);
		baseIvRight.setVisibility(View.INVISIBLE);
		baseTvTitle.setText("我的错题");
		baseTvRight.setVisibility(View.VISIBLE);

		mVpExamination.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab bar in step with swipes and loads a page first marked stale by a
				// course change.
				mTabExamination.setCurrentTab(position);
				ErrorQuesFragment fragment = (ErrorQuesFragment) mFragmentList.get(position);
				if (fragment.isNeedRefreshWhenShow()) {
					fragment.loadErrorData();
					fragment.setNeedRefreshWhenShow(false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mTabExamination.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Tab taps move the pager, which then fires onPageSelected.
				mVpExamination.setCurrentItem(position);
			}

			@Override
			public void onTabReselect(int position) {

			}
		});

		baseIvLeft.setOnClickListener(v -> finish());

		baseIvRight.setOnClickListener(v -> startActivity(new Intent(ErrorQuesActivity.this, MessageActivity.class)));
		initTableTreeView();
		loadCourseTreeList();
	}

	private ErrorQuesFragment createFragmentWith(String exerciseMethod){
		ErrorQuesFragment fragment = new ErrorQuesFragment();
		Bundle bundle = new Bundle();
		// Each page receives its exercise method under the "type" key.
		bundle.putString("type", exerciseMethod);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initData() {
		mFragmentList = new ArrayList<>();
		for (String title : mTitles) {
			mTabEntities.add(new TabEntity(title, R.mipmap.tab_home_select, R.mipmap.tab_home_select));
		}
		mFragmentList.add(createFragmentWith("all"));
		mFragmentList.add(createFragmentWith(getString(R.string.exercise_method_practice)));
		mFragmentList.add(createFragmentWith(getString(R.string.exercise_method_exam)));
		mFragmentList.add(createFragmentWith(getString(R.string.exercise_method_preview)));
		mFragmentList.add(createFragmentWith(getString(R.string.exercise_method_work)));
		mFragmentList.add(createFragmentWith(getString(R.string.exercise_method_test)));
		viewPagerCommonAdapter = new ViewPagerCommonAdapter(getSupportFragmentManager(), mFragmentList);
		mVpExamination.setAdapter(viewPagerCommonAdapter);
		// With a limit equal to the page count, all six fragments stay alive, so their data and
		// stale flags survive swiping.
		mVpExamination.setOffscreenPageLimit(mFragmentList.size());
		mTabExamination.setViewPager(mVpExamination, mTitles);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_mistake;
	}

	@Override
	protected boolean isRegisteredEventBus() {
		// Registering lets notifySelectAll receive SelectEvent on the main thread.
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void notifySelectAll(SelectEvent updateRelatedAll) {

	}
}
