/*
 * Runs a practice session over a user's wrong questions: it fetches the list of question ids for a
 * course, question type and exercise method, then shows one question per page in a ViewPager2.
 * Question details are fetched lazily, either when a page is bound or when they fall within two
 * pages of the selected one, and are cached on the shared list entries. When the user confirms an
 * answer, the correct and wrong tallies on the bottom bar are recounted, the result is posted to
 * the server, and a correct answer moves the pager to the next page after a short delay.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.Enum.CorrectState;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.studyspace.BeanWrongQuestionUuidList;
import com.zm.cloudschool.entity.studyspace.QuesIdAndDetailBean;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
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

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class ErrorQuesExerciseActivity extends BaseActivity {

    private String title;
    private String exerciseMethod;
    private String quesType;
    private String courseUuid;
    /**
     * One entry per wrong-question id, in server order. The adapter, the prefetch in
     * onPageSelected, refreshStatistics and the statistics overlay all read this same list, and
     * details are written into its entries as they arrive.
     */
    private final List<QuesIdAndDetailBean> dataArray = new ArrayList<>();;
    private CommonAdapter<QuesIdAndDetailBean> viewPagerAdapter;
    private ExerciseBarView exerciseBottomView;
    private ViewPager2 viewPager;
    /**
     * Maps each reused page view to the entry it currently shows, so a late detail response is
     * drawn only if the view still belongs to the entry that requested it.
     */
    private final Map<QuestionSingleView, QuesIdAndDetailBean> boundBeans = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_ques_view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // All four values come from the launching intent; quesType, courseUuid and exerciseMethod
        // become the filters of the id list request.
        title = getIntent().getStringExtra("title");
        exerciseMethod = getIntent().getStringExtra("exerciseMethod");
        quesType = getIntent().getStringExtra("quesType");
        courseUuid = getIntent().getStringExtra("courseUuid");

        baseIvLeft.setOnClickListener(v -> {
            finish();
        });
        baseTvTitle.setText(title);

        // The bottom bar wraps an included view; its total button opens the statistics overlay,
        // and its counters are filled by loadQuestionList and refreshStatistics.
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

        viewPager = findViewById(R.id.viewPager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(
                    final int position,
                    final float positionOffset,
                    final int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                TextView currentIndexTV = exerciseBottomView.getCurrentIndexTV();
                // The pager position is 0-based, so the counter shows position + 1.
                currentIndexTV.setText(""+(position + 1));

                // Prefetches details for up to two pages on each side of the selected one. For
                // example, position 5 in a list of 7 gives endLoadIndex 7, clamped to 6, and
                // beginLoadIndex 3, so pages 6, 4 and 3 are checked.
                int loadRange = 2; //左右各多加载几条
                int currentIndex = position + 1;
                int endLoadIndex = position + loadRange;
                // Clamps the end to the last index; on an empty list it becomes -1, so the forward
                // loop does not run.
                if (!Utils.isNotEmptyList(dataArray) || endLoadIndex >= dataArray.size()) { //设置最大的加载数
                    endLoadIndex = dataArray.size() - 1;
                }
                int beginLoadIndex = position - loadRange;
                if (beginLoadIndex < 0) {
                    beginLoadIndex = 0;
                }

                // Starts after the current page, which its own bind already loads, and skips
                // entries whose detail is cached.
                for (int j = currentIndex; j <= endLoadIndex; j++) {
                    QuesIdAndDetailBean exerciseBean = dataArray.get(j);
                    if (exerciseBean.getQuesDetailBean() == null) {
                        loadQuestionDetailWith(exerciseBean, null);
                    }
                }

                // Walks backwards from the page just before the current one, nearest first, down
                // to the clamped begin index.
                for (int j = position - 1; j >= beginLoadIndex; j--) {
                    QuesIdAndDetailBean exerciseBean = dataArray.get(j);
                    if (exerciseBean.getQuesDetailBean() == null) {
                        loadQuestionDetailWith(exerciseBean, null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        initViewPagerAdapter();

        loadQuestionList();

        showGuide();
    }

    /**
     * Shows the page-swipe guide dialog once: the stored flag under this key stops it from
     * appearing on later visits.
     */
    public void showGuide() {
        String key = "ExercisePageScrollGuideView";

        String value = HawkUtil.getString(key);
        if (value.equals("show_ExercisePageScroll_V1")) {
            return;
        }

        ExerciseGuideDialog guideDialog = new ExerciseGuideDialog(this);
        guideDialog.show();

        HawkUtil.put(key, "show_ExercisePageScroll_V1");
    }

    @SuppressLint("SetTextI18n")
    private void exerciseBottomViewShowOrHide() {
        // The overlay receives the shared list and the current page; tapping an item jumps
        // straight to that page without animation.
        ExerciseCorrStatisticsView statisticsView = new ExerciseCorrStatisticsView(mContext, dataArray,  viewPager.getCurrentItem());
        statisticsView.setItemClickListener(new ExerciseCorrStatisticsView.ExerciseCorrStatisticsViewClickListener() {
            @Override
            public void totalBtnClick() {

            }

            @Override
            public void itemClickBlock(QuesIdAndDetailBean bean, int index) {
                viewPager.setCurrentItem(index,false);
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
     * Recounts from scratch over entries whose detail has loaded; entries without detail, or in a
     * state other than Correct or Error, count toward neither total.
     */
    private void refreshStatistics() {
        int corrCount = 0;
        int errorCount = 0;
        for (QuesIdAndDetailBean  quesIdAndDetailBean : dataArray) {
            if (quesIdAndDetailBean.getQuesDetailBean() != null) {
                if (quesIdAndDetailBean.getQuesDetailBean().zm_myAllAnswerCorrState() == CorrectState.Correct) {
                    corrCount +=1;
                }
                if (quesIdAndDetailBean.getQuesDetailBean().zm_myAllAnswerCorrState() == CorrectState.Error) {
                    errorCount +=1;
                }
            }
        }
        exerciseBottomView.getCorrCountTV().setText(""+corrCount);
        exerciseBottomView.getErrorCountTV().setText(""+errorCount);
    }

    private void initViewPagerAdapter() {
        // Each page uses layout_question_single_view, and bindHolder runs again whenever a
        // recycled holder is given a new entry.
        viewPagerAdapter = new CommonAdapter<QuesIdAndDetailBean>(dataArray, mContext, R.layout.layout_question_single_view) {
            @Override
            public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return ExerciseQuesHolder.getHolder(mContext, parent, mLayoutId);
            }

            @Override
            public void bindHolder(CommonHolder holder, QuesIdAndDetailBean quesIdAndDetailBean, int pos) {
                ExerciseQuesHolder viewHolder = (ExerciseQuesHolder) holder;
                // The QuestionSingleView is created once per holder and kept on it, so recycled
                // holders reuse the same view object.
                if (viewHolder.getQuestionSingleView() == null) {
                    viewHolder.setQuestionSingleView(new QuestionSingleView(mContext, holder.itemView));
                }
                QuestionSingleView singleView = viewHolder.getQuestionSingleView();
                // Must be recorded before any detail request so that loadQuestionDetailWith can
                // tell whether this view still shows this entry.
                boundBeans.put(singleView, quesIdAndDetailBean);
                if (quesIdAndDetailBean.getQuesDetailBean() != null) {
                    singleView.setBean(quesIdAndDetailBean.getQuesDetailBean());
                } else {
                    // Passing the view lets the response draw directly into it once it arrives.
                    loadQuestionDetailWith(quesIdAndDetailBean, singleView);
                }

                singleView.setListener(new QuestionSingleView.QuestionSingleViewListener() {
                    @Override
                    public void confirmBtnClickBlock(boolean showAnalysisView) {
                        // Tallies are refreshed on every confirm; the toast, auto-advance and
                        // upload only happen when the analysis view is shown and detail is
                        // present.
                        refreshStatistics();
                        if (showAnalysisView && quesIdAndDetailBean.getQuesDetailBean() != null) {
                            if (quesIdAndDetailBean.getQuesDetailBean().zm_myAllAnswerCorrState() == CorrectState.Correct) {
                                ToastUtils.showShort("正确");
                                // Skips the auto-advance on the last page. The delayed step reads
                                // the current item again when it runs, so it advances from
                                // wherever the pager is after 500 ms.
                                if (viewPager.getCurrentItem() < dataArray.size() - 1) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                        }
                                    }, 500);
                                }
                                postQuesCorrStateWithQuesId(quesIdAndDetailBean.getUuid(), CorrectState.Correct);
                            }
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

    public void loadQuestionList() {

        String execrciseType = null;
        // An empty method, or "all", sends a null type, so the request is not filtered by exercise
        // method.
        if (Utils.isNotEmptyString(exerciseMethod).booleanValue() && !exerciseMethod.equals("all")) {
            execrciseType = exerciseMethod;
        }
        App.getInstance().getApiService().getWrongQuestionUuidList(quesType, courseUuid, execrciseType)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BeanWrongQuestionUuidList>() {
                    @Override
                    public void onNext(BeanWrongQuestionUuidList result) {
                        if (result != null) {
                            // The list is replaced only when a non-null result arrives; on error
                            // the previous contents are left as they are.
                            dataArray.clear();
                            if (Utils.isNotEmptyList(result.getData())) {
                                for (int j = 0; j < result.getData().size(); j++) {
                                    QuesIdAndDetailBean exerciseBean = new QuesIdAndDetailBean();
                                    // The stored index is the entry's 0-based position, later
                                    // copied into the loaded detail as its zm index.
                                    exerciseBean.setIndex(j);
                                    exerciseBean.setUuid(result.getData().get(j));
                                    dataArray.add(exerciseBean);
                                }
                                exerciseBottomView.getTotalCountTV().setText(""+dataArray.size());
                                viewPagerAdapter.notifyDataSetChanged();
                            }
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

    /**
     * Fetches one question's detail and caches it on the entry. The view is null when called from
     * the prefetch in onPageSelected; in that case the cached detail is drawn on the next bind.
     */
    private void loadQuestionDetailWith(QuesIdAndDetailBean quesIdAndDetailBean, final QuestionSingleView quesSingleView) {
        if (quesIdAndDetailBean == null || ZMStringUtil.isEmpty(quesIdAndDetailBean.getUuid())) {
            return;
        }

        App.getInstance().getApiService().getQuestionDetail(quesIdAndDetailBean.getUuid())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<QuestionDetailModel>() {
                    @Override
                    public void onNext(QuestionDetailModel result) {
                        if (result != null) {
                            // Caching on the entry is what lets bindHolder and the prefetch loops
                            // skip a second request for it.
                            result.setZm_Index(quesIdAndDetailBean.getIndex());
                            quesIdAndDetailBean.setQuesDetailBean(result);
                            // Draws only when the view is still bound to this same entry, so a
                            // response for a page that has since been recycled cannot overwrite
                            // another question.
                            if (quesSingleView != null && boundBeans.get(quesSingleView) == quesIdAndDetailBean) {
                                quesSingleView.setBean(result);
                            }
                        }
                    }

                    // Failures are dropped, leaving the detail null, so a later bind or page
                    // selection requests it again.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     *   提交错题到服务器上去
     */
    private void postQuesCorrStateWithQuesId(String quesId, CorrectState corrState) {
        // Returns without a request when the id is empty or the state is null.
        if (Utils.isEmptyString(quesId) || corrState == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        List<String> correctids = new ArrayList<>();
        List<String> errorids = new ArrayList<>();
        // Both answer outcomes go into correctids, and only Error also goes into errorids. For
        // example, Error on q1 sends correctids [q1] and errorids [q1], while Correct sends
        // correctids [q1] and empty errorids.
        if (corrState == CorrectState.Correct || corrState == CorrectState.Error) {
            correctids.add(quesId);
            if (corrState == CorrectState.Error) {
                errorids.add(quesId);
            }
        }

        map.put("correctids", correctids);
        map.put("errorids",errorids);
        map.put("userid", UserInfoManager.getInstance().getUserId());
        // The record is tagged with the current user id and type "practice"; the response body is
        // only logged.
        map.put("type", "practice");

        RequestBody body = Utils.createRequestBody(map);

        App.getInstance().getApiService().postQuesCorrStateRecord(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object result) {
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
