/*
 * Shows a learner's wrong-answer counts for one course, or for every course when no course id is
 * given, as a three-column grid of question types above a list of chapters. initData reads the
 * intent extras and calls loadErrorData. That method fetches counts for the course and exercise
 * method, refills both backing lists with entries whose count is above zero, and notifies both
 * adapters. Pull-to-refresh scrolls the grid to the top and reloads. Tapping a type or a chapter
 * opens ErrorQuesExerciseActivity, and pending requests sit in mDisposables until onDestroy clears
 * them.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.studyspace.ErrorQuesCountModel;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class ErrorChapterActivity extends BaseActivity {

	/**
	 * Course id sent with each request and passed with type taps; initData fills it from the
	 * "courseUuid" extra.
	 */
	private String selectCoursePackageUuid;

	private ErrorQuesCountModel dataModel;

	private CommonAdapter typeRcViewAdapter;
	private CommonAdapter chapterRcViewAdapter;

	/**
	 * Both lists back their adapters, so onNext clears and refills them in place instead of
	 * replacing them.
	 */
	private List<ErrorQuesCountModel.ErrorQuesTypeModel> typeBeanList = new ArrayList<>();
	private List<ErrorQuesCountModel.ErrorQuesChapterModel> chapterBeanList = new ArrayList<>();

	private String courseTitle;
	RecyclerView typeRcView;

	RecyclerView chapterRcView;

	SmartRefreshLayout refreshLayout;
	/**
	 * Exercise method from the "type" extra; loadErrorData sends null for "all" or empty, while
	 * taps pass it on unchanged.
	 */
	private String mType;
	private final CompositeDisposable mDisposables = new CompositeDisposable();

	@Override
	public int getLayoutId() {
		return R.layout.activity_wrong_chapter2;
	}

	@Override
	public void initView() {
		mType=getIntent().getStringExtra("type");
		typeRcView = findViewById(R.id.typeRecyclerView);
		chapterRcView = findViewById(R.id.chapterRecyclerView);
		refreshLayout = findViewById(R.id.mSwipeRefreshLayout);
		// A refresh reloads with the current course and method; the spinner is ended in onComplete
		// or onError.
		refreshLayout.setOnRefreshListener((RefreshLayout refreshlayout) -> {
			typeRcView.scrollToPosition(0);
			loadErrorData();
		});

		typeRcView.setNestedScrollingEnabled(false);
		chapterRcView.setNestedScrollingEnabled(false);
		initAdapter();
	}

	@Override
	protected void initData() {
		mType=getIntent().getStringExtra("type");
		selectCoursePackageUuid = getIntent().getStringExtra("courseUuid");
		courseTitle = getIntent().getStringExtra("courseTitle");
		baseTvTitle.setText("我的错题");
		TextView courseNameTV = mContentView.findViewById(R.id.courseNameTV);
		courseNameTV.setText(Utils.isNotEmptyString(courseTitle)?courseTitle:"全部");
		loadErrorData();
	}

	private void initAdapter(){
		typeRcView.setLayoutManager(new LinearLayoutManager(mContext));
		typeRcViewAdapter = new CommonAdapter<ErrorQuesCountModel.ErrorQuesTypeModel>(typeBeanList, mContext, R.layout.item_ques_error_type) {
			@Override
			public void bindHolder(CommonHolder holder, ErrorQuesCountModel.ErrorQuesTypeModel model, int position) {
				holder.setText(R.id.title,Utils.isNotEmptyString(model.getType())?model.getType():"");
				holder.setText(R.id.countTV,""+model.getCount() );

			}
		};
		// Question types are laid out three per row.
		typeRcView.setLayoutManager(new GridLayoutManager(mContext,3));
		typeRcView.setAdapter(typeRcViewAdapter);
		typeRcViewAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				ErrorQuesCountModel.ErrorQuesTypeModel dataBean = typeBeanList.get(position);
				// The type name fills both the type and the title slots, so the exercise screen is
				// titled by type and scoped to the course.
				openErrorQuesExerciseActivity(selectCoursePackageUuid,dataBean.getType(),mType,dataBean.getType());
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});

		chapterRcView.setLayoutManager(new LinearLayoutManager(mContext));
		chapterRcViewAdapter = new CommonAdapter<ErrorQuesCountModel.ErrorQuesChapterModel>(chapterBeanList, mContext, R.layout.item_my_mistake_list) {

			@Override
			public void bindHolder(CommonHolder holder, ErrorQuesCountModel.ErrorQuesChapterModel model, int position) {
				holder.setText(R.id.tvMistakeList, model.getChapterName());
				holder.setText(R.id.tvWarnNum, model.getQuestionCount()+"");
			}
		};
		chapterRcView.setAdapter(chapterRcViewAdapter);
		chapterRcViewAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				ErrorQuesCountModel.ErrorQuesChapterModel dataBean = chapterBeanList.get(position);
				// The chapter uuid goes in the course slot with no type, so the title is the
				// chapter name; for the synthetic all row this uuid is the course id.
				openErrorQuesExerciseActivity(dataBean.getChapterUuid(),null,mType,dataBean.getChapterName());
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
	}


    /**
     * Builds the intent for the exercise screen; exerciseMethod and quesType are put even when
     * null.
     */
    private void openErrorQuesExerciseActivity(String courseUuid,String quesType,String exerciseMethod,String title) {
        Intent intent = new Intent(mContext, ErrorQuesExerciseActivity.class);
		if (Utils.isNotEmptyString(title)) {
			intent.putExtra("title", title);
		}
		// a question type, when given, takes the place of the title
		if (Utils.isNotEmptyString(quesType)) {
			intent.putExtra("title", quesType);
		}
		intent.putExtra("exerciseMethod",exerciseMethod);
		intent.putExtra("quesType",quesType);
        intent.putExtra("courseUuid", courseUuid);
        startActivity(intent);
    }

    public void setSelectCoursePackageUuid(String uuid) {
        selectCoursePackageUuid = uuid;
    }

	/**
	 * Needs mContentView already inflated; an empty title shows a blank label, whereas initData
	 * shows "全部".
	 */
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
		TextView courseNameTV = mContentView.findViewById(R.id.courseNameTV);
		if(Utils.isNotEmptyString(courseTitle)){
			courseNameTV.setText(courseTitle);
		}else {
			courseNameTV.setText("");
		}
	}


	public void loadErrorData() {
		// For example, "all" gives null and any other non-empty value is sent as it is.
		String exerciseMethod = Utils.isNotEmptyString(mType) && !mType.equals("all") ? mType : null;
		// subscribeWith returns the observer itself, which is a Disposable, so it can be tracked
		// and cleared on destroy.
		mDisposables.add((Disposable) App.getInstance().getApiService().getWrongQuestionMsg(selectCoursePackageUuid,exerciseMethod)
				.compose(RxUtils.schedulersTransformer())
				.compose(RxUtils.exceptionTransformer())
				.doOnSubscribe(new Consumer<Disposable>() {
					@Override
					public void accept(Disposable disposable) throws Exception {
						showDialog("");
					}
				})
				.subscribeWith(new DisposableObserver<BaseResponse<ErrorQuesCountModel>>() {
					@Override
					public void onNext(BaseResponse<ErrorQuesCountModel> baseResponse) {
						ErrorQuesCountModel data = baseResponse.getData();
						// Null data leaves both lists and adapters as they were; the dialog is
						// still dismissed in onComplete.
						if (data != null) {
							chapterBeanList.clear();
							typeBeanList.clear();
							dataModel = data;
							if(Utils.isNotEmptyList(dataModel.getTypeList())){
								for (ErrorQuesCountModel.ErrorQuesTypeModel typeModel:dataModel.getTypeList()){
									if (typeModel.getCount()>0){
										typeBeanList.add(typeModel);
									}
								}
							}
							// A synthetic "全部错题" row heads the chapter list only when the total is
							// above zero. For example, a total of 5 with chapters counting 3, 0
							// and 2 gives the rows all (5), first (3), third (2).
							if(dataModel.getQuestionCount()>0){
								ErrorQuesCountModel.ErrorQuesChapterModel allModel = new ErrorQuesCountModel.ErrorQuesChapterModel();
								allModel.setChapterName("全部错题");
								allModel.setQuestionCount(dataModel.getQuestionCount());
								if(Utils.isNotEmptyString(selectCoursePackageUuid)){
									allModel.setChapterUuid(selectCoursePackageUuid);
								}
								chapterBeanList.add(allModel);
							}

							if(Utils.isNotEmptyList(dataModel.getChapterList())){
								for (ErrorQuesCountModel.ErrorQuesChapterModel chapterModel:dataModel.getChapterList()){
									if (chapterModel.getQuestionCount()>0){
										chapterBeanList.add(chapterModel);
									}
								}
							}
							typeRcViewAdapter.notifyDataSetChanged();
							chapterRcViewAdapter.notifyDataSetChanged();
						}
					}
					// A failed request only ends the refresh and dialog; the lists keep their
					// previous contents.
					@Override
					public void onError(Throwable e) {
						Utils.finishRefreshAndLoadMore(refreshLayout);
						dissMissDialog();
					}
					@Override
					public void onComplete() {
						Utils.finishRefreshAndLoadMore(refreshLayout);
						dissMissDialog();
					}
				}));
	}

	@Override
	protected void onDestroy() {
		// Disposes pending requests so no callback touches views after the activity is gone.
		mDisposables.clear();
		super.onDestroy();
	}
}
