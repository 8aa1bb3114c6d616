/*
 * Runs an exam-style exercise screen for one cloud-course chapter. initView reads chapterId, type
 * and title from the intent and wires the bottom bar and a ViewPager2. loadQuestionList then fills
 * dataArray, which the pager adapter, the statistics popup and the submit path all share. Each
 * page binds a QuestionSingleView in exam mode, and confirming an answer recounts the correct and
 * wrong totals. Submission passes up to two confirmation dialogs, for 操作题 questions and then
 * unanswered ones, before postExamAnswer sends a correctness record and the serialized answers.
 * Leaving by the back key or the title-bar back icon also asks for confirmation.
 */
package com.zm.cloudschool.ui.activity.cloudclassroom;

import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.Enum.CorrectState;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.studyspace.ExerciseForCloudCourseBean;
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
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 云课堂习题界面
 */
public class ExerciseForCloundCourseActivity extends BaseActivity {

    /**
     * Intent extras: type is sent with the question request and the answer post, and
     * postQuesCorrState maps it to a record category. chapterId is required, since
     * loadQuestionList returns early when it is empty.
     */
    private String type;
    private String chapterId;
    private String title;

    private ViewPager2 viewPager;
    /**
     * One entry per loaded question, in response order, with index equal to its position.
     * loadQuestionList changes it in place, and the pager adapter, page callback, statistics and
     * submission all read it.
     */
    private List<QuesIdAndDetailBean> dataArray = new ArrayList<>();
    private CommonAdapter<QuesIdAndDetailBean> viewPagerAdapter;
    /**
     * Set on every page selection to the bean at the selected position.
     */
    private QuesIdAndDetailBean currentBean;

    private ExerciseBarView exerciseBottomView;

    /**
     * Holds the question-list subscription so that onDestroy can dispose it.
     */
    private Disposable loadDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_for_clound_view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Disposing stops the load callbacks from touching views and dialogs after the activity is
        // gone. The null check covers the early return in loadQuestionList, which never
        // subscribes.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }


    /**
     * 系统后退键触发
     */
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly; only the confirm
        // action of the dialog finishes it.
        finishActivityIntercept();
    }


    private void finishActivityIntercept() {
        // Cancel only dismisses the dialog. Confirm dismisses it and finishes the activity without
        // posting any answers.
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle("题目未提交，确认返回？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void initView() {

        type = getIntent().getStringExtra("type");

        chapterId = getIntent().getStringExtra("chapterId");
        title = getIntent().getStringExtra("title");

        baseIvLeft.setOnClickListener(v -> finishActivityIntercept());

        baseTvTitle.setText(title);

        // The bar runs in exam mode. Its total button opens the statistics popup and its submit
        // button starts the same submitPaper flow.
        exerciseBottomView = new ExerciseBarView(mContext, findViewById(R.id.exerciseBottomView));
        exerciseBottomView.setExam(true);
        exerciseBottomView.setListener(new ExerciseBarView.ExerciseBarViewListener() {

            @Override
            public void totalBtnClick() {
                exerciseBottomViewShowOrHide();
            }

            @Override
            public void examSubmitBtnClickBlock() {
                submitPaper();
            }
        });

        viewPager = findViewById(R.id.viewPager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Positions are zero-based, so page 0 shows as 1 in the counter.
                exerciseBottomView.getCurrentIndexTV().setText("" + (position + 1));
                currentBean = dataArray.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // viewPagerAdapter must exist before results arrive, because onNext calls
        // notifyDataSetChanged on it.
        initViewPagerAdapter();

        loadQuestionList();

        showGuide();

    }

    public void showGuide() {
        // The guide shows once. After the first show, a marker value is persisted through HawkUtil
        // under the same key, and later calls return as soon as the stored value matches it.
        boolean isAIExercisePageScrollGuideShow = HawkUtil.getString("ExercisePageScrollGuideView").equals("show_ExercisePageScroll_V1");
        if (isAIExercisePageScrollGuideShow) return;
        ExerciseGuideDialog guideDialog = new ExerciseGuideDialog(this);
        guideDialog.show();
        HawkUtil.put("ExercisePageScrollGuideView", "show_ExercisePageScroll_V1");
    }

    private void submitPaper() {

        List<String> aryother = new ArrayList<>();

        List<String> arynoanswer = new ArrayList<>();

        // Questions of type 操作题 go to a manual-check list and are never counted as unanswered. Any
        // other question counts as unanswered when its answered-item count differs from its number
        // of title items. Example: of five questions, if the second and fifth fall short,
        // arynoanswer holds 第2题 and 第5题, and these are joined with 、 for the dialog message.
        for (int i = 0; i < dataArray.size(); i++) {
            QuesIdAndDetailBean bean = dataArray.get(i);
            if (bean.getQuesDetailBean().getType().equals("操作题")) {
                aryother.add("第" + (i + 1) + "题");
            } else {
                if (bean.getQuesDetailBean().zm_AnswerCount() != bean.getQuesDetailBean().getQuestionTitleList().size()) {
                    arynoanswer.add("第" + (i + 1) + "题");
                }
            }
        }

        boolean isAryOtherArray = Utils.isNotEmptyList(aryother);

        String aryotherString = null;
        if (isAryOtherArray) {
            aryotherString = ZMStringUtil.componentsJoinedByString(aryother, "、");
        }


        String arynoanswerString = null;
        if (Utils.isNotEmptyList(arynoanswer)) {
            arynoanswerString = ZMStringUtil.componentsJoinedByString(arynoanswer, "、");
        }


        // Effectively final copy, so the anonymous confirm listener below can capture it.
        String finalArynoanswerString = arynoanswerString;
        // When any 操作题 exists, the unanswered check runs only after the user confirms this first
        // dialog, and cancelling ends the submission. Otherwise the check runs at once.
        if (Utils.isNotEmptyList(aryother)) {
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setTitle("以下题目为操作题，请确认是否已作答完毕？")
                    .setMessage(aryotherString)
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction("确认", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            submitPaperAlertConfirm(arynoanswer, finalArynoanswerString);
                        }
                    }).setCanceledOnTouchOutside(false)
                    .show();
        } else {
            submitPaperAlertConfirm(arynoanswer, finalArynoanswerString);
        }
    }

    /*
     *  未作答提交弹窗确认
     *
     *  arynoanswer     未作答题目列表
     *  arynoanswerString  未作答题目string拼接
     *
     * */
    private void submitPaperAlertConfirm(List<String> arynoanswer, String arynoanswerString) {

        // An empty or missing joined string becomes an empty string before it is used as the
        // dialog message.
        if (Utils.isEmptyString(arynoanswerString)) {
            arynoanswerString = "";
        }

        // Unanswered questions trigger a final confirmation. With none, the answers are posted
        // immediately.
        if (Utils.isNotEmptyList(arynoanswer)) {
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setTitle("以下题目未作答，确认提交？")
                    .setMessage(arynoanswerString)
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction("确认", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {

                            dialog.dismiss();
                            postExamAnswer();
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .show();
        } else {
            postExamAnswer();
        }

    }

    private void postExamAnswer() {

        // The correctness record goes out first as its own request. Its result does not gate the
        // answer post below, which is built and sent right away.
        postQuesCorrState();

        Map<String, Object> map = new HashMap<>();
        map.put("chapterid", chapterId);
        map.put("type", type);
        // corre, pass and score are always sent as 0 from here.
        map.put("corre", 0);
        map.put("pass", 0);
        map.put("score", 0);
        // The completion time is the local clock, formatted as year-month-day
        // hours:minutes:seconds.
        map.put("endTime", TimeUtils.getFormatTime("yyyy-MM-dd HH:mm:ss"));
        map.put("userid", UserInfoManager.getInstance().getUserId());

        List<QuestionDetailModel> dataModel = new ArrayList<>();
        // Before serializing, each title item's working answer zm_myAnswer is copied into
        // stuanswer and also converted into its options list according to the question type. A
        // bean without detail still adds a null entry to dataModel.
        for (QuesIdAndDetailBean bean : dataArray) {
            if (bean.getQuesDetailBean() != null) {
                if (Utils.isNotEmptyList(bean.getQuesDetailBean().getQuestionTitleList())) {
                    for (QuestionDetailModel.QuestionTitle questionTitle : bean.getQuesDetailBean().getQuestionTitleList()) {
                        questionTitle.setStuanswer(questionTitle.getZm_myAnswer());
                        questionTitle.converFillStuAnswerToOptionsListWith(questionTitle.getZm_myAnswer(), bean.getQuesDetailBean().getType());
                    }
                }
            }
            dataModel.add(bean.getQuesDetailBean());
        }
        // The whole question list, answers included, travels as one fastjson string under
        // datajson.
        String jsonString = JSON.toJSONString(dataModel);
        map.put("datajson", jsonString);

        RequestBody requestBody = Utils.createRequestBody(map);

        // The response body is ignored. Only a failure shows a retry toast, and the screen stays
        // open after both success and failure.
        App.getInstance().getApiService().postLearningTest(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object object) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 记录对错题状态
     */
    private void postQuesCorrState() {

        Map<String, Object> quesCorMap = new HashMap<>();
        List<String> correctids = new ArrayList<>();
        List<String> errorids = new ArrayList<>();
        // Only 单选题, 多选题, 判断题 and 填空题 questions take part, and any other type is left out of both
        // lists. Every included uuid goes into correctids. Those not graded Correct are also added
        // to errorids, so a wrong answer appears in both lists.
        for (QuesIdAndDetailBean bean : dataArray) {
            if (bean.getQuesDetailBean() != null) {
                QuestionDetailModel quesDetailModel = bean.getQuesDetailBean();
                if (quesDetailModel.getType().equals("单选题") || quesDetailModel.getType().equals("多选题") || quesDetailModel.getType().equals("判断题") || quesDetailModel.getType().equals("填空题")) {
                    CorrectState correctState = quesDetailModel.zm_myAllAnswerCorrStateForCorrPaper(true);
                    correctids.add(quesDetailModel.getUuid());
                    if (correctState != CorrectState.Correct) {
                        errorids.add(quesDetailModel.getUuid());
                    }
                }
            }
        }

        quesCorMap.put("correctids", correctids);
        quesCorMap.put("errorids", errorids);
        quesCorMap.put("userid", UserInfoManager.getInstance().getUserId());

        // type k1 maps to test, k2 to work and k3 to chpterTest. Any other value, or an empty one,
        // sends no type key at all.
        if (Utils.isNotEmptyString(type)) {
            if (type.equals("k1")) {
                quesCorMap.put("type", "test");
            }
            if (type.equals("k2")) {
                quesCorMap.put("type", "work");
            }
            if (type.equals("k3")) {
                quesCorMap.put("type", "chpterTest");
            }
        }
        RequestBody requestBody = Utils.createRequestBody(quesCorMap);
        // Success only writes a log line, and errors are dropped without feedback.
        App.getInstance().getApiService().postQuesCorrStateRecord(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object object) {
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

    // 底部总题弹框
    private void exerciseBottomViewShowOrHide() {
        // The popup is built fresh on each tap from the shared dataArray and the current page
        // index. Picking an item jumps the pager there without animation. The popup's own top-bar
        // submit button enters the same submitPaper flow.
        ExerciseCorrStatisticsView corrStatisticsView = new ExerciseCorrStatisticsView(mContext, dataArray, viewPager.getCurrentItem());
        corrStatisticsView.setExam(true);

        corrStatisticsView.setItemClickListener(new ExerciseCorrStatisticsView.ExerciseCorrStatisticsViewClickListener() {
            @Override
            public void itemClickBlock(QuesIdAndDetailBean questionModel, int index) {
                viewPager.setCurrentItem(index, false);

            }

            @Override
            public void closeBlock() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void totalBtnClick() {

            }
        });

        corrStatisticsView.getTopView().setListener(new ExerciseBarView.ExerciseBarViewListener() {
            @Override
            public void examSubmitBtnClickBlock() {
                submitPaper();
            }

            @Override
            public void totalBtnClick() {

            }
        });
        corrStatisticsView.show();
    }

    private void refreshStatistics() {
        // Only the Correct and Error states are counted. A question in any other CorrectState adds
        // to neither, so the two totals can sum to less than the question count. Example: three
        // questions graded Correct, Error and something else show 1 and 1.
        int corCount = 0;
        int errorCount = 0;

        for (QuesIdAndDetailBean bean : dataArray) {
            if (bean.getQuesDetailBean() != null) {
                if (bean.getQuesDetailBean().zm_myAllAnswerCorrState() == CorrectState.Correct) {
                    corCount = corCount + 1;
                }
                if (bean.getQuesDetailBean().zm_myAllAnswerCorrState() == CorrectState.Error) {
                    errorCount = errorCount + 1;
                }
            }
        }

        exerciseBottomView.getCorrCountTV().setText("" + corCount);
        exerciseBottomView.getErrorCountTV().setText("" + errorCount);
    }


    private void initViewPagerAdapter() {
        viewPagerAdapter = new CommonAdapter<QuesIdAndDetailBean>(dataArray, mContext, R.layout.layout_question_single_view) {

            @Override
            public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Holders come from ExerciseQuesHolder so that bindHolder can cast them back
                // below.
                return ExerciseQuesHolder.getHolder(mContext, parent, mLayoutId);
            }

            @Override
            public void bindHolder(CommonHolder holder, QuesIdAndDetailBean dataBean, int position) {

                ExerciseQuesHolder exerciseQuesHolder = (ExerciseQuesHolder) holder;

                QuestionSingleView quesSingleView;
                // A QuestionSingleView is created once per holder, in exam mode and tied to
                // chapterId. It is reused when the holder is rebound to another question, and only
                // its bean is swapped.
                if (exerciseQuesHolder.getQuestionSingleView() == null) {
                    quesSingleView = new QuestionSingleView(mContext, holder.itemView);
                    quesSingleView.setMode_Exam(true);
                    quesSingleView.setExamUuid(chapterId);
                    exerciseQuesHolder.setQuestionSingleView(quesSingleView);
                }
                quesSingleView = exerciseQuesHolder.getQuestionSingleView();
                // When the bean or its detail is null, setBean is skipped for this bind.
                if (dataBean != null) {
                    if (dataBean.getQuesDetailBean() != null) {
                        quesSingleView.setBean(dataBean.getQuesDetailBean());
                    }
                }

                // The listener is replaced on every bind. Confirming an answer recounts the totals
                // across all questions, not just this one.
                quesSingleView.setListener(new QuestionSingleView.QuestionSingleViewListener() {
                    @Override
                    public void analysisViewShowBlock() {
                    }

                    @Override
                    public void confirmBtnClickBlock(boolean isCorrectAll) {
                        refreshStatistics();
                    }
                });

            }
        };

        viewPager.setAdapter(viewPagerAdapter);

    }

    /**
     * 获取习题列表
     */
    public void loadQuestionList() {

        // Without a chapterId nothing is requested, the list stays empty and loadDisposable stays
        // null.
        if (Utils.isEmptyString(chapterId)) return;

        // Both values are sent as text/plain request-body parts.
        RequestBody chapterid = RequestBody.create(MediaType.parse("text/plain"), chapterId);

        RequestBody type_ = RequestBody.create(MediaType.parse("text/plain"), type);

        // subscribeWith returns the observer passed in, which is a DisposableObserver, so the cast
        // holds.
        loadDisposable = (Disposable) App.getInstance().getApiService().getExerciseForClundCourse(chapterid, type_)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog appears on subscription, and onError and onComplete
                        // each dismiss it.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribeWith(new DisposableObserver<ExerciseForCloudCourseBean>() {
                    @Override
                    public void onNext(ExerciseForCloudCourseBean model) {
                        if (model != null) {
                            // The list is cleared and refilled in place rather than replaced,
                            // because the adapter was built around this same list object. A null
                            // model leaves the previous list untouched.
                            dataArray.clear();

                            List<QuestionDetailModel> tp_datajson = model.getTp_datajson();

                            if (Utils.isNotEmptyList(tp_datajson)) {
                                for (int i = 0; i < tp_datajson.size(); i++) {
                                    QuestionDetailModel questionMode = tp_datajson.get(i);
                                    // The zero-based position is stored both on the question and
                                    // on the wrapper bean, so question i of the response is page
                                    // i.
                                    questionMode.setZm_Index(i);
                                    QuesIdAndDetailBean bean = new QuesIdAndDetailBean();
                                    bean.setIndex(i);
                                    bean.setUuid(questionMode.getUuid());
                                    bean.setQuesDetailBean(questionMode);
                                    dataArray.add(bean);
                                }
                            }

                            // The total counter is set even when the response has no questions,
                            // and then shows 0.
                            exerciseBottomView.getTotalCountTV().setText("" + dataArray.size());
                            viewPagerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only closes the loading dialog. No message is shown and the
                        // list keeps its earlier contents.
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }
}
