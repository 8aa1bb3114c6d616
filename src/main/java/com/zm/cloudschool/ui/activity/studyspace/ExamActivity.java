/*
 * Runs a timed exam. It first loads the exam's settings, then either restores a server-side saved
 * attempt keyed by user id and exam id, or loads a fresh question list, and shows one question per
 * ViewPager2 page. A one-second CountDownTimer lowers the remaining seconds, draws the clock in
 * the title, warns at fixed marks and saves the attempt every 30 seconds. The attempt is also
 * saved on back, on going to background and on a forced hand-in. When page switching is limited,
 * each trip to background spends one allowed switch; returning either warns or hands the paper in.
 * Handing in goes through confirmation dialogs, posts to the server, finishes the activity and
 * posts ExamSubmitSuccess on the EventBus. dataArray and groupDataArray hold the same question
 * objects, so answers recorded on a page reach the grouped save model.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.AppForegroundCallback;
import com.zm.cloudschool.app.Enum.CorrectState;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.studyspace.ExamCreateBean;
import com.zm.cloudschool.entity.studyspace.ExamQuesListResponse;
import com.zm.cloudschool.entity.studyspace.ExamingSaveBean;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionGroupModel;
import com.zm.cloudschool.event.TPForceSubmitPaperNotification;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.QuestionDetailModelHelp;
import com.zm.cloudschool.ui.activity.studyspace.adapter.ExerciseQuesHolder;
import com.zm.cloudschool.ui.activity.studyspace.view.ExamingGroupCollView;
import com.zm.cloudschool.ui.activity.studyspace.view.ExerciseBarView;
import com.zm.cloudschool.ui.activity.studyspace.view.ExerciseGuideDialog;
import com.zm.cloudschool.ui.activity.studyspace.view.QuestionSingleView;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.HawkUtil;
import com.zm.cloudschool.utils.LogUtil;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//考试
public class ExamActivity extends BaseActivity{

    /**
     * Wraps the bottom bar view. It shows the current page number, the total and the correct and
     * error counts, and routes its buttons to the group panel and to submitPaper.
     */
    private ExerciseBarView exerciseBottomView;
    private ViewPager2 viewPager;
    private CommonAdapter<QuestionDetailModel> viewPagerAdapter;
    /**
     * Flat list of questions in page order, handed to the pager adapter. After
     * configCallBackQuesListWith refills it, each question's zm_Index equals its position here.
     */
    private final List<QuestionDetailModel> dataArray = new ArrayList<>();
    /**
     * Questions grouped for the panel and for saving. createSaveModel stores this list, not
     * dataArray.
     */
    private final List<QuestionGroupModel> groupDataArray = new ArrayList<>();
    /**
     * Set whenever a page is selected. The group panel uses it to find which group and child to
     * highlight.
     */
    private QuestionDetailModel currentBean;
    private String examId;
    private CountDownTimer timer;
    /**
     * Remaining exam time in seconds, lowered by one on each timer tick. It is saved as
     * milliseconds (×1000) and restored by dividing by 1000.
     */
    private int examCountDownSecond;
    private String title;
    /**
     * Start time as "yyyy-MM-dd HH:mm:ss". It is set at most once in
     * loadExamingInfoQueryCallBackWith, or filled with the current time by createSaveModel if
     * still empty.
     */
    private String startTime;
    /**
     * True only when the exam detail's pageSwitching value equals "y". The background and
     * foreground handlers do nothing while it is false.
     */
    private boolean pageSwitching;
    /**
     * Page switches still allowed. Each trip to background lowers it by one, and a negative value
     * means the allowance is used up. It is saved and restored with the attempt.
     */
    private int swappableSize;
    /**
     * Set by loadExamDetail before the saved-record query runs, and read in that query's callback.
     * The callback therefore depends on this order.
     */
    private ExamCreateBean examDetailModel;
    /**
     * Kept so onDestroy can remove the same listener instance that initView registered.
     */
    private AppForegroundCallback.Listener foregroundListener;

    /**
     * Only the examId extra is set here. initView also reads a "title" extra, which stays null for
     * callers of this method, but the clock replaces the title once the timer runs.
     */
    public static void startActivity(Activity activity,String examId){
        Intent i = new Intent(activity,ExamActivity.class);
        i.putExtra("examId",examId);
        activity.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_ques_view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().openWebSocket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so that ticks stop updating views and posting saves once the activity
        // is gone. Finishing after a submit therefore also stops the clock.
        if (timer != null) { timer.cancel(); timer = null; }
        // Removes the foreground listener, so later app visibility changes no longer call
        // didBecomeActive or didEnterBackground on a destroyed activity.
        AppForegroundCallback.init(App.getInstance()).removeListener(foregroundListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(TPForceSubmitPaperNotification obj) {
        // Acts only when the notification's test id matches this exam. The paper is not submitted
        // from here; the current answers are saved and ExamSubmitSuccess is posted. The dialog's
        // single action then closes the screen.
        if (obj != null && Utils.isNotEmptyString(obj.getTestId()) && examId.equals(obj.getTestId())) {
            loadExamingInfoSave();
            EventBus.getDefault().post(new ExamSubmitSuccess());
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setTitle("提示")
                    .setMessage("考试结束！您的考卷已被考官强制提交！")
                    .addAction("确认", (dialog, index) -> {
                        dialog.dismiss();
                        finish();
                    })
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same save-then-confirm path as the title bar's back icon,
        // instead of finishing at once.
        finishActivityIntercept();
    }

    private void finishActivityIntercept() {
        // Saves before asking, so progress is stored whether the user cancels or confirms leaving.
        loadExamingInfoSave();
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle("题目未提交，确认返回？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确认", (dialog, index) -> {
                    dialog.dismiss();
                    finish();
                })
                .show();
    }

    private void didEnterBackground() {
        // Each trip to background costs one switch, and the lowered count is saved at once. For
        // example, with 2 switches allowed, the first background leaves 1 and saves the record
        // with 1.
        if (pageSwitching) {
            swappableSize--;
            loadExamingInfoSave();
        }
    }

    /**
     * A count of zero or more only warns. Below zero the paper is handed in, the dialog cannot be
     * dismissed by touching outside, and confirming finishes the activity.
     */
    private void didBecomeActive() {
        if (pageSwitching) {
            // With 1 allowed switch, the first background leaves 0 and only warns. The next leaves
            // -1, and on return the paper is handed in. With 0 allowed, the first switch already
            // hands it in.
            if (swappableSize >= 0) {
                new QMUIDialog.MessageDialogBuilder(mContext)
                        .setTitle("防作弊警告")
                        .setMessage("你还可以切换"+swappableSize+"次页面，当剩余0次时试卷将会自动提交")
                        .addAction("确认", (dialog, index) -> {
                            dialog.dismiss();
                        })
                        .show();
            }else{
                // The submit request starts before the dialog appears. A successful request
                // finishes the activity by itself, and confirming the dialog also finishes it.
                loadExamAnswerSubmit();
                new QMUIDialog.MessageDialogBuilder(mContext)
                        .setTitle("防作弊警告")
                        .setMessage("页面切换次数全部用完，试卷已自动提交，点击确认返回")
                        .addAction("确认", (dialog, index) -> {
                            dialog.dismiss();
                            finish();
                        })
                        .setCanceledOnTouchOutside(false)
                        .show();
            }
        }
    }

    @Override
    protected void initView() {
        // The listener is stored in foregroundListener in the same expression, so onDestroy can
        // remove exactly this instance.
        AppForegroundCallback.init(App.getInstance()).addListener(foregroundListener = new AppForegroundCallback.Listener() {
            @Override
            public void onBecameForeground() {
                didBecomeActive();
            }

            @Override
            public void onBecameBackground() {
                didEnterBackground();
            }
        });
        title = getIntent().getStringExtra("title");
        examId = getIntent().getStringExtra("examId");

        // The title bar's back icon goes through the same save-and-confirm path as the system back
        // key.
        baseIvLeft.setOnClickListener(view -> {
            finishActivityIntercept();
        });

        baseTvTitle.setText(title);
        exerciseBottomView = new ExerciseBarView(mContext,findViewById(R.id.exerciseBottomView));
        exerciseBottomView.setExam(true);
        // The bar's total button opens the group panel, and its exam submit button starts the
        // hand-in checks.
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
                // Shows the page as a 1-based number, and keeps currentBean in step for the group
                // panel.
                exerciseBottomView.getCurrentIndexTV().setText(""+(position+1));
                currentBean = dataArray.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // The adapter is attached before loading so configCallBackQuesListWith can later notify
        // it. loadExamDetail starts the chain that goes from exam detail, to the saved-record
        // query, to the question list and the timer.
        initViewPagerAdapter();
        loadExamDetail();
        showGuide();
    }

    //显示面板滑动指引
    public void showGuide(){
        // The guide is shown once: after the first display the marker value is stored under this
        // key, and later calls return early.
        if (HawkUtil.getString("ExercisePageScrollGuideView").equals("show_ExercisePageScroll_V1"))return;
        ExerciseGuideDialog dialog = new ExerciseGuideDialog(this);
        dialog.show();
        HawkUtil.put("ExercisePageScrollGuideView","show_ExercisePageScroll_V1");
    }

    /**
     * Operation-type questions are listed only for the operation reminder. Every other question
     * counts as unanswered when its answered count differs from its number of sub-titles; for
     * example, question 3 with 2 sub-titles and 1 answer adds "第3题". Numbers are 1-based page
     * positions.
     */
    private void submitPaper() {
        List<String> operationArr = new ArrayList<>();
        List<String> noAnsweredArr = new ArrayList<>();
        for (int i = 0; i < dataArray.size(); i++) {
            QuestionDetailModel bean = dataArray.get(i);
            if (bean.getType().equals("操作题")) {
                operationArr.add("第" + (i + 1) + "题");
            }else{
                if (bean.zm_AnswerCount() != bean.getQuestionTitleList().size()) {
                    noAnsweredArr.add("第" + (i + 1) + "题");
                }
            }
        }

        String operationContent = null;
        String noAnsweredContent = null;

        if (Utils.isNotEmptyList(operationArr)) {
            // Joins the labels with "、" into one message line, for example "第2题、第5题".
            operationContent = ZMStringUtil.componentsJoinedByString(operationArr,"、");
        }
        if (Utils.isNotEmptyList(noAnsweredArr)) {
            noAnsweredContent = ZMStringUtil.componentsJoinedByString(noAnsweredArr,"、");
        }

        // A final copy is needed because the operation dialog's lambda captures it.
        final String finalNoAnsweredContent = noAnsweredContent;
        // With operation questions, their confirm step runs first and leads into the unanswered
        // check. Cancelling there stops the whole hand-in. Without operation questions the
        // unanswered check runs directly.
        if (Utils.isNotEmptyList(operationArr)) {
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setTitle("以下题目为操作题，请确认是否已作答完毕？")
                    .setMessage(operationContent)
                    .addAction("取消", (dialog, index) -> dialog.dismiss())
                    .addAction("确认", (dialog, index) -> {
                        dialog.dismiss();
                        submitPaperAlertConfirm(noAnsweredArr,finalNoAnsweredContent);
                    })
                    .setCanceledOnTouchOutside(false)
                    .show();
        }else{
            submitPaperAlertConfirm(noAnsweredArr,noAnsweredContent);
        }
    }

    private void submitPaperAlertConfirm(List<String> noAnsweredArr,String noAnsweredContent) {
        // A null list text becomes "" so the dialog message is never null.
        if (Utils.isEmptyString(noAnsweredContent)) {
            noAnsweredContent = "";
        }
        // When every non-operation question is fully answered, the paper is submitted with no
        // further dialog.
        if (Utils.isNotEmptyList(noAnsweredArr)) {
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setTitle("以下题目未作答，确认提交？")
                    .setMessage(noAnsweredContent)
                    .addAction("取消", (dialog, index) -> dialog.dismiss())
                    .addAction("确认", (dialog, index) -> {
                        dialog.dismiss();
                        loadExamAnswerSubmit();
                    })
                    .setCanceledOnTouchOutside(false)
                    .show();
        }else{
            loadExamAnswerSubmit();
        }
    }

    /**
     * Used for the user's hand-in and for the automatic hand-ins when time runs out or page
     * switches are used up. testid is added only when examId is not empty, and userid is always
     * sent.
     */
    private void loadExamAnswerSubmit() {
        Map<String, Object> map = new HashMap<>();
        if (Utils.isNotEmptyString(examId)) {
            map.put("testid", examId);
        }
        map.put("userid", UserInfoManager.getInstance().getUserId());
        RequestBody requestBody = Utils.createRequestBody(map);
        App.getInstance().getApiService().postForceSubmitPaper(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_upload));
                    }
                })
                .subscribe(new DisposableObserver<Object>() {
                    // On success the screen finishes and ExamSubmitSuccess is posted. On error the
                    // loading dialog closes and the activity stays open, so the paper can be
                    // handed in again.
                    @Override
                    public void onNext(Object o) {
                        ToastUtils.showShort("提交成功");
                        finish();
                        EventBus.getDefault().post(new ExamSubmitSuccess());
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
                });
    }

    //数组中是否包含group
    private QuestionGroupModel alreadyHaveGroupWith(String title,List<QuestionGroupModel> dataArr) {
        for (QuestionGroupModel groupModel : dataArr) {
            if (groupModel.getType().equals(title)) {
                return groupModel;
            }
        }
        return null;
    }

    //提交考试题目正确类型记录，暂时没用到
    private void postQuesCorrState() {
        Map<String, Object> map = new HashMap<>();
        List<String> corrIds = new ArrayList<>();
        List<String> errorIds = new ArrayList<>();
        for (QuestionDetailModel model : dataArray) {
            if (model.getType().equals("单选题") ||
                    model.getType().equals("多选题") ||
                    model.getType().equals("判断题") ||
                    model.getType().equals("填空题")) {
                CorrectState correctState = model.zm_myAllAnswerCorrStateForCorrPaper(true);
                corrIds.add(model.getUuid());
                if (correctState != CorrectState.Correct) {
                    errorIds.add(model.getUuid());
                }
            }
        }
        map.put("correctids", corrIds);
        map.put("errorids", errorIds);
        map.put("userid", UserInfoManager.getInstance().getUserId());
        map.put("type", "test");
        RequestBody requestBody = Utils.createRequestBody(map);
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

    //考试计时
    private void loadTimer() {
        // Cancels any running timer first, so only one timer lowers examCountDownSecond.
        if (timer != null) { timer.cancel(); timer = null; }
        // Long.MAX_VALUE means the timer never ends on its own; it ticks once a second. The exam
        // ends when timerClick sees examCountDownSecond reach zero and cancels it.
        timer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) { timerClick(); }
            @Override
            public void onFinish() { }
        };
        timer.start();
    }

    private void timerClick() {
        // Decrements first, then formats. For example, 3726 becomes 3725, giving h=1,
        // m=(3725-3600)/60=2 and s=5, shown as "01:02:05".
        examCountDownSecond--;

        int h = (int)(examCountDownSecond/3600);
        int m = (int)((examCountDownSecond-h*3600)/60);
        int s = (int)(((examCountDownSecond-h*3600)-(m*60))/1);

        baseTvTitle.setText(String.format("%02d",h)+":"+String.format("%02d",m)+":"+String.format("%02d",s));
        baseTvTitle.getPaint().setFakeBoldText(true);

        // Below 900 seconds the title colour changes, and it stays changed for the rest of the
        // exam.
        if (examCountDownSecond < 15 * 60) {
            baseTvTitle.setTextColor(Color.parseColor("#DF0210"));
        }

        // Exact equality works because the count drops by one per tick and hits 900 and 300 once
        // each. An attempt resumed below a mark skips that reminder.
        if (examCountDownSecond == 15 * 60) {
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setTitle("提醒")
                    .setMessage("考试还有15分钟结束，请注意时间")
                    .addAction("确认", (dialog, index) -> {
                        dialog.dismiss();
                    })
                    .show();
        }

        if (examCountDownSecond == 5 * 60) {
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setTitle("提醒")
                    .setMessage("考试还有5分钟结束，请注意时间")
                    .addAction("确认", (dialog, index) -> {
                        dialog.dismiss();
                    })
                    .show();
        }

        // Saves whenever the remaining seconds divide by 30, for example at 1800, 1770 and finally
        // 0.
        if (examCountDownSecond % 30 == 0) {//每30s上报服务器保存一次
            loadExamingInfoSave();
        }

        // At zero the clock is pinned to "00:00:00" and the timer stops. The dialog cannot be
        // closed by touching outside, and confirming submits.
        if (examCountDownSecond <= 0) {
            baseTvTitle.setText("00:00:00");
            if (timer != null) { timer.cancel(); timer = null; }
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setTitle("提醒")
                    .setMessage("考试时间结束，点击确认交卷")
                    .addAction("确认", (dialog, index) -> {
                        dialog.dismiss();
                        loadExamAnswerSubmit();
                    })
                    .setCanceledOnTouchOutside(false)
                    .show();
        }
    }

    //显示题目分组面板
    private void exerciseBottomViewShowOrHide() {
        // Builds a new panel on each call. It scans every group for currentBean's uuid to pick the
        // group and child to highlight; both default to 0 when nothing matches, and a later match
        // wins.
        ExamingGroupCollView groupCollView = new ExamingGroupCollView(mContext);

        int currG = 0;
        int currC = 0;
        for (int i = 0; i < groupDataArray.size(); i++) {
            QuestionGroupModel group = groupDataArray.get(i);
            for (int j = 0; j < group.getQuestionList().size(); j++) {
                QuestionDetailModel questionDetailModel = group.getQuestionList().get(j);
                if (currentBean.getUuid().equals(questionDetailModel.getUuid())) {
                    currG = i;
                    currC = j;
                }
            }
        }

        groupCollView.setGroupPosition(currG);
        groupCollView.setChildPosition(currC);

        // Guards against a pager position beyond the list, for example while the questions are not
        // loaded yet.
        if (viewPager.getCurrentItem() < dataArray.size()) {
            groupCollView.setCurrIndexAndBean(viewPager.getCurrentItem(),dataArray.get(viewPager.getCurrentItem()));
        }
        groupCollView.setDataArray(groupDataArray);
        groupCollView.setItemClickListener(new ExamingGroupCollView.ExamingGroupCollViewClickListener() {
            @Override
            public void closeBlock() {

            }

            @Override
            public void totalBtnClick() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void itemClickBlock(QuestionDetailModel qm, int currIndex) {
                // Jumps to the chosen page without a scroll animation, which also fires
                // onPageSelected and updates currentBean.
                viewPager.setCurrentItem(currIndex,false);
            }
        });

        groupCollView.getTopView().setListener(new ExerciseBarView.ExerciseBarViewListener() {
            @Override
            public void totalBtnClick() {

            }

            @Override
            public void examSubmitBtnClickBlock() {
                // The panel's own top bar can also start the same hand-in checks.
                submitPaper();
            }
        });

        groupCollView.show();
    }

    //更新正确数量错误数量
    private void refreshStatistics() {
        // Recounts over every question on each call. A question whose state is neither Correct nor
        // Error adds to neither count.
        int corr = 0;
        int error = 0;
        for (QuestionDetailModel model : dataArray) {
            if (model.zm_myAllAnswerCorrState() == CorrectState.Correct) {
                corr++;
            }
            if (model.zm_myAllAnswerCorrState() == CorrectState.Error) {
                error++;
            }
        }
        exerciseBottomView.getCorrCountTV().setText(""+corr);
        exerciseBottomView.getErrorCountTV().setText(""+error);
    }

    private void initViewPagerAdapter() {
        viewPagerAdapter = new CommonAdapter<QuestionDetailModel>(dataArray,mContext,R.layout.layout_question_single_view) {
            @NonNull
            @Override
            public CommonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return ExerciseQuesHolder.getHolder(mContext, parent, mLayoutId);
            }

            @Override
            public void bindHolder(CommonHolder holder, QuestionDetailModel bean, int position) {
                ExerciseQuesHolder exerciseHolder = (ExerciseQuesHolder) holder;
                // A QuestionSingleView is created once per reused holder, in exam mode and tied to
                // this exam id. Later binds only swap the bean.
                if (exerciseHolder.getQuestionSingleView() == null) {
                    QuestionSingleView questionSingleView = new QuestionSingleView(mContext, holder.itemView);
                    questionSingleView.setMode_Exam(true);//考试模式
                    questionSingleView.setExamUuid(examId);
                    exerciseHolder.setQuestionSingleView(questionSingleView);
                }

                QuestionSingleView questionSingleView = exerciseHolder.getQuestionSingleView();
                if (bean != null) { questionSingleView.setBean(bean); }
                // The listener is set again on every bind, so callbacks come from whichever
                // question the holder shows now.
                questionSingleView.setListener(new QuestionSingleView.QuestionSingleViewListener() {
                    @Override
                    public void confirmBtnClickBlock(boolean intercept) {
                        refreshStatistics();
                        // Statistics refresh on every confirm, but only an intercepted confirm
                        // also saves the attempt at once.
                        if (intercept) {
                            loadExamingInfoSave();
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

    //获取考试详情
    public void loadExamDetail() {
        // With no exam id nothing loads, so no questions, timer or save occur.
        if (Utils.isEmptyString(examId)){return;}

        App.getInstance().getApiService().getExamDetail(examId)
                .compose(RxUtils.schedulersTransformer())  //线程调度
                .compose(RxUtils.exceptionTransformer())// 网络错误的异常转换
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<ExamCreateBean>() {
                    @Override
                    public void onNext(ExamCreateBean entityResult) {
                        // The detail must be stored before the saved-record query, because its
                        // callback reads page switching, time length and late-entry settings from
                        // it.
                        examDetailModel = entityResult;
                        loadExamingInfoQuery();//加载考试保存 未保存显示考试详情，已保存显示保存内容
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissMissDialog();
                        // Cancelling the retry dialog closes the exam, and retrying repeats only
                        // the detail request.
                        showRequestErrorRetry(() -> loadExamDetail());
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    /**
     * Shared error dialog. "取消" finishes the activity and "重试" runs the given request again;
     * touching outside does not close it.
     */
    private void showRequestErrorRetry(Runnable retry) {
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle("提示")
                .setMessage(getResources().getString(R.string.s_request_error))
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                    finish();
                })
                .addAction("重试", (dialog, index) -> {
                    dialog.dismiss();
                    retry.run();
                })
                .setCanceledOnTouchOutside(false)
                .show();
    }

    //获取考试（code）保存
    public void loadExamingInfoQuery() {
        if (Utils.isEmptyString(examId)){return;}
        // Same key format as loadExamingInfoSave, for example "u1-e9" for user u1 and exam e9, so
        // the query reads the record that the saves write.
        String examKey = UserInfoManager.getInstance().getUserId()+"-"+examId;
        App.getInstance().getApiService().getExamingInfoQuery(examKey)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<ExamingSaveBean>() {
                    @Override
                    public void onNext(ExamingSaveBean o) {
                        loadExamingInfoQueryCallBackWith(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No saved record comes back as an empty body, which fails with a
                        // NullPointerException and starts a new attempt. Any other failure offers
                        // a retry, so a saved record is kept.
                        if (e.getCause() instanceof NullPointerException) {
                            loadExamingInfoQueryCallBackWith(null);
                        } else {
                            showRequestErrorRetry(() -> loadExamingInfoQuery());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadExamingInfoQueryCallBackWith(ExamingSaveBean examingSaveBean) {
        // The start time is chosen only once, on the first callback. It comes from the saved
        // record, or from the current time when the record has none or there is no record.
        if (Utils.isEmptyString(startTime)) {
            if (examingSaveBean != null) {
                String startTime = null;
                if (Utils.isNotEmptyString(examingSaveBean.getStartTime())) {
                    startTime = examingSaveBean.getStartTime();
                }else{
                    startTime = TimeUtils.dateStrWithDate(new Date(System.currentTimeMillis()),"yyyy-MM-dd HH:mm:ss");
                }

                // A saved time with a Chinese AM/PM marker is rebuilt for a 12-hour parse. The
                // marker is removed, spaces are collapsed, the marker is put at the end, and the
                // parse uses the Chinese locale. For example, a time part "3:05:09 下午" comes out
                // as "15:05:09" in 24-hour form.
                if (startTime.contains("上午") || startTime.contains("下午")) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd h:mm:ss a", Locale.CHINA);
                    String marker = startTime.contains("下午") ? "下午" : "上午";
                    String plainTime = startTime.replace(marker, "").trim().replaceAll("\\s+", " ");
                    Date date = null;
                    try {
                        date = formatter.parse(plainTime + " " + marker);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // When parsing fails, this.startTime stays empty and the check below sets it
                    // to the current time.
                    if (date != null) {
                        this.startTime = TimeUtils.dateStrWithDate(date,"yyyy-MM-dd HH:mm:ss");
                    }
                }else{
                    this.startTime = startTime;
                }
            }else{
                this.startTime = TimeUtils.getFormatTime("yyyy-MM-dd HH:mm:ss");
            }
        }

        // Fallback, so that startTime is never empty once this callback runs.
        if (Utils.isEmptyString(startTime)) {
            startTime = TimeUtils.getFormatTime("yyyy-MM-dd HH:mm:ss");
        }

        //开始配置
        if (examingSaveBean != null) {
            // Restores a saved attempt. Questions are numbered across groups in group order, and
            // each saved stuanswer is copied into zm_myAnswer so the pages show earlier answers.
            int index = 0;
            List<QuestionGroupModel> groupModelArr =  examingSaveBean.getQuestionGroups();//获取群组
            for (int i = 0; i < groupModelArr.size(); i++) {
                //遍历群组
                QuestionGroupModel groupModel =  groupModelArr.get(i);
                for (QuestionDetailModel bean : groupModel.getQuestionList()) {
                    //遍历群组中的题目
                    bean.setZm_Index(index);
                    index++;
                    if (Utils.isNotEmptyList(bean.getQuestionTitleList())) {
                        for (QuestionDetailModel.QuestionTitle title : bean.getQuestionTitleList()) {
                            //配置zm_myAnswer
                            title.setZm_myAnswer(title.getStuanswer());
                        }
                    }
                }
            }

            List<QuestionDetailModel> allQuesArr = new ArrayList<>();
            for (QuestionGroupModel groupModel : examingSaveBean.getQuestionGroups()) {
                allQuesArr.addAll(groupModel.getQuestionList());
            }

            // Saved questions are regrouped with no order map, so each group keeps its saved
            // order. A record with no questions (for example, saved before the list arrived)
            // fetches a fresh list instead.
            if (allQuesArr.size() > 0) {//数据已存在，重新组织分组返回
                configCallBackQuesListWith(allQuesArr,null);
            }else{
                loadQuestionList();
            }

            // The switching rule comes from the exam detail, while the remaining count and
            // remaining time come from the saved record.
            if (Utils.isNotEmptyString(examDetailModel.getPageSwitching()) && examDetailModel.getPageSwitching().equals("y")) {
                pageSwitching = true;
            }else{
                pageSwitching = false;
            }

            swappableSize = examingSaveBean.getSwappableSize();
            // testTime is in milliseconds, so 1800000 becomes 1800 seconds.
            examCountDownSecond = examingSaveBean.getTestTime()/1000;

            // With no time left no timer starts, and the dialog's only action closes the screen.
            if (examCountDownSecond > 0) {//还有剩余时间可以继续考试
                loadTimer();
            } else {
                new QMUIDialog.MessageDialogBuilder(mContext)
                        .setTitle("考试已结束")
                        .addAction("确认", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .show();
            }

            if (pageSwitching) {
                // A negative saved count means the allowance was used up in an earlier session, so
                // the exam is closed instead of resumed.
                if (swappableSize >= 0) {
                    new QMUIDialog.MessageDialogBuilder(mContext)
                            .setTitle("防作弊警告")
                            .setMessage("本场考试已设置"+swappableSize+"次切换页面次数，请认真遵守考试纪律")
                            .addAction("确认", (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .setCanceledOnTouchOutside(false)
                            .show();
                }else{
                    new QMUIDialog.MessageDialogBuilder(mContext)
                            .setTitle("防作弊警告")
                            .setMessage("页面切换次数全部用完，点击确认返回")
                            .addAction("确认", (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            })
                            .setCanceledOnTouchOutside(false)
                            .show();
                }
            }
        }else{//无记录返回答题模式
            // No saved record: the question list request starts here, while the time checks and
            // timer setup below continue without waiting for it.
            loadQuestionList();

            //考试已开始限制:限制开考后 x 分钟禁止考试  markingTime
            if (examDetailModel.getMarkingTime() > 0 && Utils.isNotEmptyString(examDetailModel.getStartDate())) {
                Date scDate = TimeUtils.dateWithDateStr(examDetailModel.getStartDate(),"yyyy-MM-dd HH:mm:ss");
                Date nowDate = new Date(System.currentTimeMillis());
                long count = (nowDate.getTime() - scDate.getTime()) / 1000;
                if (count > examDetailModel.getMarkingTime() * 60) {
                    new QMUIDialog.MessageDialogBuilder(mContext)
                            .setTitle("无法参加考试")
                            .setMessage("开考后"+examDetailModel.getMarkingTime()+"分钟禁止考试")
                            .addAction("确认", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setCanceledOnTouchOutside(false)
                            .show();
                    return;
                }
            }

            if (Utils.isNotEmptyString(examDetailModel.getPageSwitching()) && examDetailModel.getPageSwitching().equals("y")) {
                pageSwitching = true;
            }else{
                pageSwitching = false;
            }
            swappableSize = examDetailModel.getSwappableSize();
            // The exam length is given in minutes, so 90 gives 5400 seconds.
            examCountDownSecond = examDetailModel.getTimeLenght() * 60;
            loadTimer();
            // Saves at once so that a later entry finds a record and restores it instead of
            // starting over. The groups may still be empty at this point.
            loadExamingInfoSave();
        }
    }

    //提交考试（code）保存
    public void loadExamingInfoSave() {
        // Fire-and-forget: the reply and any error are ignored, so a failed save is only repeated
        // by the next trigger.
        if (Utils.isEmptyString(examId)){return;}
        Map<String, Object> map = new HashMap<>();
        String examKey = UserInfoManager.getInstance().getUserId() + "-" + examId;
        map.put("key",examKey);
        // The save model goes to a JSON string and back into a Map, so it is sent as a nested
        // object under examInfo.
        map.put("examInfo", JSON.parseObject(JSON.toJSONString(createSaveModel()), Map.class));
        RequestBody requestBody = Utils.createRequestBody(map);
        App.getInstance().getApiService().postExamingInfoSave(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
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
     * The remaining seconds are stored as milliseconds and the switch count as it is now. Calling
     * this also writes startTime into the field if it was empty.
     */
    public ExamingSaveBean createSaveModel() {
        ExamingSaveBean model = new ExamingSaveBean();
        model.setMarking(false);
        model.setSubjective(false);
        model.setTestTime(examCountDownSecond * 1000);
        model.setSwappableSize(swappableSize);
        if (Utils.isEmptyString(startTime)) {
            startTime = TimeUtils.dateStrWithDate(new Date(),"yyyy-MM-dd HH:mm:ss");
        }
        model.setStartTime(startTime);
        // Copies each on-screen answer back into stuanswer and passes it, with the question type,
        // to converFillStuAnswerToOptionsListWith. These are the same objects held by
        // groupDataArray, so the saved groups carry the answers.
        for (QuestionDetailModel detailModel : dataArray) {
            if (Utils.isNotEmptyList(detailModel.getQuestionTitleList())) {
                for (int i = 0; i < detailModel.getQuestionTitleList().size(); i++) {
                    QuestionDetailModel.QuestionTitle title = detailModel.getQuestionTitleList().get(i);
                    title.setStuanswer(title.getZm_myAnswer());
                    title.converFillStuAnswerToOptionsListWith(title.getZm_myAnswer(),detailModel.getType());
                }
            }
        }
        model.setQuestionGroups(groupDataArray);
        return model;
    }

    //从服务器获取题目集合
    public void loadQuestionList() {
        if (Utils.isEmptyString(examId)){return;}
        // The exam id is sent alone as a text/plain body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), examId);
        App.getInstance().getApiService().getExamQuesList(requestBody)
                .compose(RxUtils.schedulersTransformer())  //线程调度
                .compose(RxUtils.exceptionTransformer())// 网络错误的异常转换
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<ExamQuesListResponse>() {
                    @Override
                    public void onNext(ExamQuesListResponse bean) {
                        // A null or empty response leaves the pager unchanged; the loading dialog
                        // still closes on completion.
                        if (bean != null && Utils.isNotEmptyList(bean.getQuestionList())) {
                            List<QuestionDetailModel> dataArr = bean.getQuestionList();
                            for (int i = 0; i < dataArr.size(); i++) {
                                QuestionDetailModel detailModel = dataArr.get(i);
                                // These indices follow the server order and are renumbered after
                                // grouping and sorting.
                                detailModel.setZm_Index(i);
                                if (Utils.isNotEmptyList(detailModel.getQuestionTitleList())) {
                                    for (QuestionDetailModel.QuestionTitle title : detailModel.getQuestionTitleList()) {
                                        title.setZm_myAnswer(title.getStuanswer());
                                    }
                                }
                            }
                            // The response's order map is passed on so each group can be sorted by
                            // it.
                            configCallBackQuesListWith(dataArr,bean.getOrderJson());//配置重新组织分组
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

    private void configCallBackQuesListWith(List<QuestionDetailModel> dataArr,HashMap orderDic) {
        // Both lists are cleared before refilling, so a repeated load replaces the questions
        // instead of adding duplicates.
        dataArray.clear();
        groupDataArray.clear();
        groupDataArray.addAll(QuestionDetailModelHelp.createQuesGroupWith(dataArr));
        if (orderDic != null) {
            for (QuestionGroupModel groupModel : groupDataArray) {
                QuestionDetailModel[] questionArr = groupModel.getQuestionList().toArray(new QuestionDetailModel[groupModel.getQuestionList().size()]);
                // Sorts each group ascending by the value mapped to each question's uuid. For
                // example, values 3 and 1 put the second question first.
                Arrays.sort(questionArr, new Comparator<QuestionDetailModel>() {
                    @Override
                    public int compare(QuestionDetailModel o1, QuestionDetailModel o2) {
                        return (int)orderDic.get(o1.getUuid()) - (int)orderDic.get(o2.getUuid());
                    }
                });
                // The group's existing list is cleared and refilled in place, so the group keeps
                // the same list object.
                groupModel.getQuestionList().clear();
                groupModel.getQuestionList().addAll(Arrays.asList(questionArr));
            }
        }

        // Flattens the groups in group order, so page order matches the panel's order.
        for (QuestionGroupModel model : groupDataArray) {
            dataArray.addAll(model.getQuestionList());
        }

        // Renumbers from 0 so each question's zm_Index equals its page position, for example 0..9
        // for ten questions.
        for (int i = 0; i < dataArray.size(); i++) {
            dataArray.get(i).setZm_Index(i);
        }
        exerciseBottomView.getTotalCountTV().setText(""+dataArray.size());
        // The adapter is notified only after both lists and the total are in place.
        viewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Empty event posted after a successful hand-in and after a forced hand-in; subscribers react
     * to its type alone.
     */
    public class ExamSubmitSuccess{
        public ExamSubmitSuccess(){

        }
    }
}
