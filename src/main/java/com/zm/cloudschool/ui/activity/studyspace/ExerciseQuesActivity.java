/*
 * Runs a practice session for one chapter. It loads the chapter's question ids, optionally as a
 * random sample of a given size, and shows one question per ViewPager2 page. Each question's
 * detail is fetched when its page is bound or comes within two pages of the selected page. Every
 * answer confirmation recounts the correct and error totals on the bottom bar. A correct objective
 * answer moves to the next page after 500 ms, and correct or wrong results are posted to the
 * server. dataArray feeds the adapter, the prefetch loops and the statistics sheet, while
 * boundBeans keeps late detail responses off views that have since been rebound.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.Enum.CorrectState;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.studyspace.QuesIdAndDetailBean;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionidListResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.adapter.ExerciseQuesHolder;
import com.zm.cloudschool.ui.activity.studyspace.view.ExerciseBarView;
import com.zm.cloudschool.ui.activity.studyspace.view.ExerciseCorrStatisticsView;
import com.zm.cloudschool.ui.activity.studyspace.view.ExerciseGuideDialog;
import com.zm.cloudschool.ui.activity.studyspace.view.QuestionSingleView;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.HawkUtil;
import com.zm.cloudschool.utils.LogUtil;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class ExerciseQuesActivity extends BaseActivity {
    private String title;
    private String chapterId;
    private ViewPager2 viewPager;
    private CommonAdapter<QuesIdAndDetailBean> viewPagerAdapter;
    /**
     * One bean per question id, in server order; the adapter and the statistics view read this
     * same list, so it is only refilled in place and followed by notifyDataSetChanged.
     */
    private final List<QuesIdAndDetailBean> dataArray = new ArrayList<QuesIdAndDetailBean>();
    private ExerciseBarView exerciseBottomView;
    /**
     * When true, loadQuestionList adds rand=1 and count=suijiCount to the request.
     */
    private boolean suiji;
    private int suijiCount;
    /**
     * Holds only the detail requests from loadQuestionDetailWith, so onDestroy can stop their
     * callbacks.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Maps each recycled QuestionSingleView to the bean it was last bound to, so a detail response
     * can tell whether its view still shows that bean.
     */
    private final Map<QuestionSingleView, QuesIdAndDetailBean> boundBeans = new HashMap<>();

    /**
     * Non-random entry point that delegates with a count of 0 and random off.
     */
    public static void startActivity(Activity activity, String title, String chapterId) {
        startActivity(activity, title, chapterId, 0, false);
    }

    /**
     * The extra keys must match those read in getIntentValue.
     */
    public static void startActivity(Activity activity, String title, String chapterId, int suijiCount, boolean isSuiji) {
        Intent intent = new Intent(activity, ExerciseQuesActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("suijiCount", suijiCount);
        intent.putExtra("suiji",isSuiji);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_ques_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes pending detail requests so their onNext no longer updates beans or
        // views of a destroyed activity.
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * Missing extras fall back to null strings, false and 0.
     */
    private void getIntentValue() {
        title = getIntent().getStringExtra("title");
        chapterId = getIntent().getStringExtra("chapterId");
        suiji = getIntent().getBooleanExtra("suiji",false);
        suijiCount = getIntent().getIntExtra("suijiCount",0);
    }

    @Override
    protected void initView() {
        //获取intent值
        getIntentValue();

        baseIvLeft.setOnClickListener(view -> finish());
        baseTvTitle.setText(title);

        // The bar's total button opens the statistics sheet; the submit callback does nothing on
        // this screen.
        exerciseBottomView = new ExerciseBarView(mContext, findViewById(R.id.exerciseBottomView));
        exerciseBottomView.setListener(new ExerciseBarView.ExerciseBarViewListener() {
            @Override
            public void totalBtnClick() {
                exerciseBottomViewShowOrHide();
            }

            @Override
            public void examSubmitBtnClickBlock() {

            }
        });

        //创建viewpager
        viewPager = findViewById(R.id.viewPager);

        //设置页面跳转监听
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // position is zero-based, so page 0 shows as "1".
                exerciseBottomView.getCurrentIndexTV().setText((position + 1) + "");

                // 预加载前后各两道题的详情
                int top = dataArray.size() - 1;
                // top is the last index to prefetch ahead, capped at the end of the list; with 10
                // questions, position 8 gives top 9 and position 3 gives top 5. For an empty list
                // top stays -1 and the forward loop never runs.
                if (Utils.isNotEmptyList(dataArray)) {
                    top = position + 2 < dataArray.size() ? position + 2 : dataArray.size() - 1;
                }
                // bottom is floored at 0, so position 1 prefetches only index 0 and position 3
                // covers indices 2 and 1.
                int bottom = position - 2 < 0 ? 0 : position - 2;
                // Only beans without a detail are requested, and no view is passed, so the
                // response is just stored on the bean for the next bind to show directly.
                for (int i = position + 1; i <= top; i++) {
                    QuesIdAndDetailBean bean = dataArray.get(i);
                    if (bean.getQuesDetailBean() == null) {
                        loadQuestionDetailWith(bean, null);
                    }
                }
                for (int i = position - 1; i >= bottom; i--) {
                    QuesIdAndDetailBean bean = dataArray.get(i);
                    if (bean.getQuesDetailBean() == null) {
                        loadQuestionDetailWith(bean, null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // The adapter is attached before the list request, so its onNext only needs to fill
        // dataArray and notify.
        initViewPagerAdapter();
        loadQuestionList();

        showGuide();

    }

    /**
     * Shows the guide dialog once; after the marker string is saved through HawkUtil, later calls
     * return early.
     */
    public void showGuide() {
        String scrollTag = HawkUtil.getString("ExercisePageScrollGuideView");
        if(scrollTag.equals("show_ExercisePageScroll_V1")){
            return ;
        }
        ExerciseGuideDialog dialog = new ExerciseGuideDialog(this);
        dialog.show();
        HawkUtil.put("ExercisePageScrollGuideView","show_ExercisePageScroll_V1");
    }

    private void exerciseBottomViewShowOrHide() {
        // The sheet gets the live dataArray and the current page; tapping an item jumps there
        // without a scroll animation.
        ExerciseCorrStatisticsView statisticsView = new ExerciseCorrStatisticsView(mContext, dataArray, viewPager.getCurrentItem());
        statisticsView.setItemClickListener(new ExerciseCorrStatisticsView.ExerciseCorrStatisticsViewClickListener() {
            @Override
            public void totalBtnClick() {

            }

            @Override
            public void itemClickBlock(QuesIdAndDetailBean bean, int index) {
                viewPager.setCurrentItem(index, false);
            }

            @Override
            public void closeBlock() {

            }

            @Override
            public void onDismiss() {

            }
        });
        statisticsView.show();
    }

    /**
     * Recounts from scratch on every call, skipping beans whose detail has not loaded and any
     * state other than Correct or Error. For example, 3 correct, 1 wrong and 6 unloaded questions
     * show 3 and 1.
     */
    private void refreshStatistics() {
        int correctCount = 0;
        int errorCount = 0;
        for (QuesIdAndDetailBean bean : dataArray) {
            if (bean.getQuesDetailBean() == null) {
                continue;
            }
            if (bean.getQuesDetailBean().zm_myAllAnswerCorrState() == CorrectState.Correct) {
                correctCount++;
            }
            if (bean.getQuesDetailBean().zm_myAllAnswerCorrState() == CorrectState.Error) {
                errorCount++;
            }
        }
        exerciseBottomView.getCorrCountTV().setText("" + correctCount);
        exerciseBottomView.getErrorCountTV().setText("" + errorCount);
    }

    @Override
    protected void initData() {

    }

    private void initViewPagerAdapter() {
        // Backed directly by dataArray, so positions here are indices into that list.
        viewPagerAdapter = new CommonAdapter<QuesIdAndDetailBean>(dataArray, mContext, R.layout.layout_question_single_view) {

            @Override
            public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return ExerciseQuesHolder.getHolder(mContext, parent, mLayoutId);
            }

            @Override
            public void bindHolder(CommonHolder holder, QuesIdAndDetailBean quesIdAndDetailBean, int position) {
                ExerciseQuesHolder exerciseQuesHolder = (ExerciseQuesHolder) holder;
                // Each holder creates its QuestionSingleView once and reuses it on later binds.
                if (exerciseQuesHolder.getQuestionSingleView() == null) {
                    exerciseQuesHolder.setQuestionSingleView(new QuestionSingleView(mContext, holder.itemView));
                }
                QuestionSingleView questionSingleView = exerciseQuesHolder.getQuestionSingleView();
                // Recorded before any detail request, because this view may be rebound to another
                // bean before the response arrives.
                boundBeans.put(questionSingleView, quesIdAndDetailBean);

                // A cached detail is shown at once; otherwise the request carries this view so the
                // result can be applied if the view is still bound.
                if (quesIdAndDetailBean.getQuesDetailBean() != null) {
                    questionSingleView.setBean(quesIdAndDetailBean.getQuesDetailBean());
                } else {
                    //详情未加载时请求详情
                    loadQuestionDetailWith(quesIdAndDetailBean, questionSingleView);
                }

                //添加答案点击回调，用于刷新统计数据
                questionSingleView.setListener(new QuestionSingleView.QuestionSingleViewListener() {
                    @Override
                    public void confirmBtnClickBlock(boolean isTypeObject) {
                        // Counts are refreshed for every confirmation, objective or not.
                        refreshStatistics();
                        //正确时，需要自动下一题
                        if (isTypeObject == true && quesIdAndDetailBean.getQuesDetailBean() != null) {
                            // Only a correct answer to an objective question triggers the "正确"
                            // toast and auto-advance.
                            if (quesIdAndDetailBean.getQuesDetailBean().zm_myAllAnswerCorrState() == CorrectState.Correct) {
                                ToastUtils.showShort("正确");
                                // The last page does not advance.
                                if (viewPager.getCurrentItem() < dataArray.size() - 1) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The current item is read when the 500 ms delay ends,
                                            // so this moves one page from wherever the pager is at
                                            // that moment.
                                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                        }
                                    }, 500);
                                }
                                // Correct results are posted whether or not the page advances.
                                postQuesCorrStateWithQuesId(quesIdAndDetailBean.getUuid(), CorrectState.Correct);
                            }
                            // Wrong objective answers are posted but do not move the pager.
                            if (quesIdAndDetailBean.getQuesDetailBean().zm_myAllAnswerCorrState() == CorrectState.Error) {
                                postQuesCorrStateWithQuesId(quesIdAndDetailBean.getUuid(), CorrectState.Error);
                            }
                        }
                    }

                    @Override
                    public void analysisViewShowBlock() {

                    }
                });
            }
        };
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Requests the id list for chapterId. On success it replaces dataArray with one bean per id,
     * whose index is its position. The total and the adapter are updated only when the list is
     * non-empty.
     */
    public void loadQuestionList() {
        Map<String, Object> params = new HashMap<>();
        params.put("parentid", chapterId);
        if (suiji) {
            params.put("rand", 1);
            params.put("count", suijiCount);
        }
        RequestBody jsonBody = Utils.createRequestBody(params);
        App.getInstance().getApiService().getCourseidOrChapterQuestionidList(jsonBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog opens on subscribe and is closed in onError or
                        // onComplete.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                }).subscribe(new DisposableObserver<QuestionidListResponse>() {
            @Override
            public void onNext(QuestionidListResponse response) {
                dataArray.clear();
                if (Utils.isNotEmptyList(response.getData())) {
                    for (int i = 0; i < response.getData().size(); i++) {
                        QuesIdAndDetailBean quesIdAndDetailBean = new QuesIdAndDetailBean();
                        quesIdAndDetailBean.setIndex(i);
                        quesIdAndDetailBean.setUuid(response.getData().get(i));
                        dataArray.add(quesIdAndDetailBean);
                    }
                    exerciseBottomView.getTotalCountTV().setText("" + dataArray.size());

                    viewPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                dissMissDialog();
                ToastUtils.showShort("加载失败");
            }

            @Override
            public void onComplete() {
                dissMissDialog();
            }
        });
    }

    /**
     * quesDetailView may be null for prefetches. Beans that are null or have no uuid are ignored,
     * and each call issues a new request.
     */
    private void loadQuestionDetailWith(QuesIdAndDetailBean bean, QuestionSingleView quesDetailView) {
        if (bean != null && !ZMStringUtil.isEmpty(bean.getUuid())) {
            // subscribeWith returns the DisposableObserver itself, which is what the cast relies
            // on to add it to compositeDisposable.
            compositeDisposable.add((Disposable) App.getInstance().getApiService().getQuestionDetail(bean.getUuid())
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {

                        }
                    }).subscribeWith(new DisposableObserver<QuestionDetailModel>() {
                @Override
                public void onNext(QuestionDetailModel questionDetailModel) {
                    // The bean's list index is copied onto the model before it is stored.
                    questionDetailModel.setZm_Index(bean.getIndex());

                    bean.setQuesDetailBean(questionDetailModel);
                    // The identity check against boundBeans skips the update when the view has
                    // been recycled to another question meanwhile.
                    if (quesDetailView != null && boundBeans.get(quesDetailView) == bean) {
                        quesDetailView.setBean(questionDetailModel);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showShort("题目详情加载失败");
                }

                @Override
                public void onComplete() {

                }
            }));
        }
    }

    //提交单个题目的对错状态
    private void postQuesCorrStateWithQuesId(String quesId, CorrectState correctState) {
        // Nothing is posted for an empty id or null state.
        if (Utils.isEmptyString(quesId) || correctState == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        List<String> correctIds = new ArrayList<>();
        List<String> errorIds = new ArrayList<>();

        // correctids receives the id for both outcomes and errorids only for Error. Error
        // therefore sends the id in both lists, and Correct sends it in correctids with an empty
        // errorids.
        if (correctState == CorrectState.Correct || correctState == CorrectState.Error) {
            correctIds.add(quesId);
        }
        if (correctState == CorrectState.Error) {
            errorIds.add(quesId);
        }

        params.put("correctids", correctIds);
        params.put("errorids", errorIds);
        params.put("userid", UserInfoManager.getInstance().getUserId());
        // Marks the record as coming from practice mode.
        params.put("type", "practice");

        RequestBody jsonBody = Utils.createRequestBody(params);

        App.getInstance().getApiService().postQuesCorrStateRecord(jsonBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object object) {
                // The response body is not used, and failures are ignored.
                LogUtil.i("object");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
