/*
 * Builds and submits a form for creating an exam. Option rows, a chosen paper, chosen
 * participants, start, end and issue times and scoring rules are collected, checked in
 * saveBtnClick, turned into an ExamCreateModel by createSaveModel and posted by loadSaveApiWith.
 * Paper and participant choices are made in other activities and come back through EventBus
 * events; onGetMessage and onGetMessage2 store them in selectPaperModel and selectPersonArray. The
 * three date pickers share selectStartTimeDate, selectEndTimeDate and selectIssueTimingDate, and a
 * confirmed start time adjusts the other two. A/B question orders are built lazily into
 * abPaperQuesArr, reused by preview and save, and emptied whenever the paper card is redrawn.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.gzuliyujiang.wheelpicker.DatimePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatimePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.studyspace.ExamCreateModel;
import com.zm.cloudschool.entity.studyspace.PaperModel;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionGroupModel;
import com.zm.cloudschool.entity.usercenter.ZMUserInfoBean;
import com.zm.cloudschool.event.ExamListActivityRefresh;
import com.zm.cloudschool.event.PaperSelectBlockEvent;
import com.zm.cloudschool.event.PersonSelectBlockEvent;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.QuestionDetailModelHelp;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.ViewCreateHelp;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.util.KeyboardUtils;

/**
 * Stays registered with the default EventBus from onCreate to onDestroy, so the selection screens
 * opened from here can hand their results back by posting events.
 */
public class ExamCreateActivity extends BaseActivity {


    /**
     * Current participants. They are passed to PersonSelectActivity as the already chosen list,
     * replaced wholesale when a PersonSelectBlockEvent arrives, and rendered by
     * configSelectPerson.
     */
    private final List<ZMUserInfoBean> selectPersonArray = new ArrayList<>();
    /**
     * Cached A/B orders for selectPaperModel. Empty means not built yet; otherwise it holds two
     * entries, A then B, from createABPaperQuesArrWith. Preview and save both reuse it, so the
     * saved orders match what was previewed; configSelectPaper empties it.
     */
    private final List<ExamCreateModel.ExamCreatePaperOrderModel> abPaperQuesArr = new ArrayList<>();

    private EditText examNameTV;
    private EditText examDescTV;

    /**
     * Filled only by loadCourseTreeList, which replaces its whole content with the server list.
     */
    private final List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeNodeArray = new ArrayList<>();

    /**
     * Intent extras read in initView. parentId and coursePackageId go into the saved model;
     * coursePackageId and coursePackageUuid are both passed to the paper list; coursePackageUuid
     * also keys the course tree request.
     */
    private String parentId;
    private String coursePackageId;
    private String coursePackageUuid;
    private LinearLayout examTypeOptionLinearLayout;
    private LinearLayout paperTypeOptionLinearLayout;

    private View selectPaperBtn;
    private View selectPaperView;

    private View selectPersonBtn;
    private LinearLayout selectPersonsView;

    private TextView selectStartTimeBtn;
    private TextView selectEndTimeBtn;
    private TextView answerTimeLabel;
    private LinearLayout issueMethodOptionLinearLayout;
    private View issueTimingView;
    private TextView issueTimingBtn;
    private EditText passScoreTV;
    private TextView totalScoreLabel;

    private LinearLayout lookAnswerOptionLinearLayout;
    private EditText lateMinuteTV;
    private LinearLayout pageSwitchOptionLinearLayout;
    private View pageSwitchTimeView;
    private EditText pageSwitchTimeTV;
    private LinearLayout quesOutOfOrderOptionLinearLayout;

    private TextView abPaperPreviewBtn;
    private TextView saveBtn;

    /**
     * Shown as it is in savePathLabel, or as empty text when the extra is absent or empty.
     */
    private String savePath;
    private TextView savePathLabel;

    /**
     * Paper picked via PaperSelectBlockEvent. It is null until then, and both save and A/B preview
     * reject that case. Its question list may be filled in place later by loadQuesListWith.
     */
    private PaperModel selectPaperModel;

    /**
     * Picked dates with seconds set to zero. The buttons show the same values formatted to
     * minutes, and saveBtnClick reads those texts to tell whether a date was set.
     */
    private Date selectStartTimeDate;
    private Date selectEndTimeDate;
    /**
     * Checked and sent only when the issue method "定时发放" is selected; it is cleared when a new
     * start time falls before it.
     */
    private Date selectIssueTimingDate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_create;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters so the default bus no longer holds or calls this finished activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes the first element of the selected list as the paper. If that paper arrives without
     * questions, a preview request fills them into this same object later, while the card is drawn
     * at once from its other fields. configSelectPaper also runs for a null event; it then returns
     * early unless a paper was chosen before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperSelectBlockEvent sEvent) {
        if (sEvent != null && sEvent.getSelectArr() != null) {
            selectPaperModel = (PaperModel) sEvent.getSelectArr().get(0);

            if (Utils.isEmptyList(selectPaperModel.getQuestionList())) {
                //试卷没有题目数据时拉取，题目直接填入所选试卷对象
                loadQuesListWith(selectPaperModel);
            }
        }

        configSelectPaper();
    }

    /**
     * Replaces the participant list with the event's list and redraws it. It then also redraws the
     * paper card, which empties abPaperQuesArr, so the A/B orders are rebuilt on the next preview
     * or save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage2(PersonSelectBlockEvent sEvent) {
        if (sEvent != null && sEvent.getSelectArr() != null) {
            selectPersonArray.clear();
            selectPersonArray.addAll(sEvent.getSelectArr());

            configSelectPerson();
        }

        configSelectPaper();
    }

    /**
     * Extras are read before configView because configView writes savePath into its label.
     * configDefaultHidden must come after configView, since the views it hides are only looked up
     * there.
     */
    @Override
    protected void initView() {
        baseTvTitle.setText("创建考试");

        baseIvLeft.setOnClickListener(v -> {
            finish();
        });

        parentId = getIntent().getStringExtra("parentId");//创建考试时传参用
        coursePackageId = getIntent().getStringExtra("coursePackageId");
        coursePackageUuid = getIntent().getStringExtra("coursePackageUuid");
        savePath = getIntent().getStringExtra("savePath");

        configView();

        //加载默认显示状态
        configDefaultHidden();
    }

    /**
     * Hides the paper card, the timed-issue row, the page-switch count row and the A/B preview
     * button. This matches the defaults chosen in configView: no paper, "立即发放", "否" for page
     * switching and "否" for question order.
     */
    private void configDefaultHidden() {
        selectPaperView.setVisibility(View.GONE);
        issueTimingView.setVisibility(View.GONE);
        pageSwitchTimeView.setVisibility(View.GONE);
        abPaperPreviewBtn.setVisibility(View.GONE);
    }

    /**
     * Requests the course tree for the current user and course package, showing a loading dialog
     * while subscribed. On success the whole courseTreeNodeArray is replaced. The dialog closes on
     * either error or completion, and an error shows nothing else.
     */
    public void loadCourseTreeList() {
        Map<String, Object> vMap = new HashMap<>();
        vMap.put("byType", 1);
        vMap.put("byCode", UserInfoManager.getInstance().getUserId());//userid
        vMap.put("belong", new String[]{"4"});
        vMap.put("byUuid", coursePackageUuid);//课包的唯一标识

        RequestBody param = Utils.createRequestBody(vMap);
        App.getInstance().getApiService().getExamCourseTreeList(param)
                .compose(RxUtils.schedulersTransformer())//线程调度
                .compose(RxUtils.exceptionTransformer())//网络错误的异常转换
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
                    @Override
                    public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> bean) {
                        CourseTreeNodeTotalMapBean bean2 = bean.getData();

                        // Clearing first keeps a repeated call from appending duplicate nodes.
                        courseTreeNodeArray.clear();
                        courseTreeNodeArray.addAll(bean2.getList());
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
     * Looks up every form view and builds the single-choice option rows through ViewCreateHelp,
     * each with a default selection. Options that show or hide another view get their own click
     * listener, which first calls ViewCreateHelp.singleOptionClick and then toggles that view.
     * Those listeners read fields such as issueTimingView and abPaperPreviewBtn only when clicked,
     * so it is enough that those fields are assigned later in this method.
     */
    private void configView() {
        examNameTV = findViewById(R.id.examNameTV);
        examDescTV = findViewById(R.id.examDescTV);

        //考试类型
        examTypeOptionLinearLayout = findViewById(R.id.examTypeOptionLinearLayout);

        // Option labels double as values: createSaveModel maps the selected label text to the
        // codes sent to the server, so a label renamed here must be renamed there too.
        View view1 = ViewCreateHelp.createSelectViewSingleOptionWith("普通测试", mContext);
        examTypeOptionLinearLayout.addView(view1);

        View view2 = ViewCreateHelp.createSelectViewSingleOptionWith("期末考试", mContext);
        examTypeOptionLinearLayout.addView(view2);

        ViewCreateHelp.setDefaultSelectOptionWith(examTypeOptionLinearLayout, new ArrayList<>(Arrays.asList("普通测试")));

        findViewById(R.id.examTypeExplainBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示考试类型解释
                new QMUIDialog.MessageDialogBuilder(mContext)
                        .setTitle("考试类型解释")
                        .setMessage("普通测试：该类型每场考试分数将统计在 成绩统计 中的 \"平时成绩\" 中；\n\n" +
                                "期末测试：该类型每场考试分数将统计在 成绩统计 中的 \"期末成绩\" 中；")
                        .addAction("关闭", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        //试卷类型
        paperTypeOptionLinearLayout = findViewById(R.id.paperTypeOptionLinearLayout);

        View view3 = ViewCreateHelp.createSelectViewSingleOptionWith("固定", mContext);
        paperTypeOptionLinearLayout.addView(view3);

        ViewCreateHelp.setDefaultSelectOptionWith(paperTypeOptionLinearLayout, new ArrayList<>(Arrays.asList("固定")));

        //选择试卷
        selectPaperBtn = findViewById(R.id.selectPaperBtn);
        selectPaperBtn.setOnClickListener(v -> {
            selectPaperBtnClick();
        });

        selectPaperView = findViewById(R.id.selectPaperView);


        //选择人员
        selectPersonBtn = findViewById(R.id.selectPersonBtn);
        selectPersonBtn.setOnClickListener(v -> {
            selectPersonBtnClick();
        });
        selectPersonsView = findViewById(R.id.selectPersonsView);

        selectStartTimeBtn = findViewById(R.id.selectStartTimeBtn);
        selectEndTimeBtn = findViewById(R.id.selectEndTimeBtn);
        selectStartTimeBtn.setOnClickListener(v -> {
            selectStartTimeBtnClick();
        });
        selectEndTimeBtn.setOnClickListener(v -> {
            selectEndTimeBtnClick();
        });
        answerTimeLabel = findViewById(R.id.answerTimeLabel);

        //发放方式
        issueMethodOptionLinearLayout = findViewById(R.id.issueMethodOptionLinearLayout);

        // Choosing immediate issue hides the timed-issue row. Any picked issue time is kept but
        // not sent, because createSaveModel uses the moment of saving in this case.
        View view5 = ViewCreateHelp.createSelectViewSingleOptionWith("立即发放", mContext);
        view5.setOnClickListener(v -> {
            ViewCreateHelp.singleOptionClick(v);

            issueTimingView.setVisibility(View.GONE);//定时发放view
        });
        issueMethodOptionLinearLayout.addView(view5);

        // Choosing timed issue shows the row whose button opens issueTimingBtnClick; saveBtnClick
        // then requires a time to have been picked.
        View view6 = ViewCreateHelp.createSelectViewSingleOptionWith("定时发放", mContext);
        view6.setOnClickListener(v -> {
            ViewCreateHelp.singleOptionClick(v);

            issueTimingView.setVisibility(View.VISIBLE);//定时发放view
        });
        issueMethodOptionLinearLayout.addView(view6);

        ViewCreateHelp.setDefaultSelectOptionWith(issueMethodOptionLinearLayout, new ArrayList<>(Arrays.asList("立即发放")));

        //定时发放view
        issueTimingView = findViewById(R.id.issueTimingLayout);
        issueTimingBtn = findViewById(R.id.issueTimingBtn);
        issueTimingBtn.setOnClickListener(v -> {
            issueTimingBtnClick();
        });


        //及格分数
        passScoreTV = findViewById(R.id.passScoreTV);

        totalScoreLabel = findViewById(R.id.totalScoreLabel);

        //答案是否可查
        lookAnswerOptionLinearLayout = findViewById(R.id.lookAnswerOptionLinearLayout);

        View view7 = ViewCreateHelp.createSelectViewSingleOptionWith("允许", mContext);
        lookAnswerOptionLinearLayout.addView(view7);

        View view8 = ViewCreateHelp.createSelectViewSingleOptionWith("不允许", mContext);
        lookAnswerOptionLinearLayout.addView(view8);

        ViewCreateHelp.setDefaultSelectOptionWith(lookAnswerOptionLinearLayout, new ArrayList<>(Arrays.asList("不允许")));

        //迟交分钟限制
        lateMinuteTV = findViewById(R.id.lateMinuteTV);

        //页面切换
        pageSwitchOptionLinearLayout = findViewById(R.id.pageSwitchOptionLinearLayout);

        // "是" reveals the field for the allowed switch count, which saveBtnClick then requires to
        // be non-empty and not "0".
        View view9 = ViewCreateHelp.createSelectViewSingleOptionWith("是", mContext);
        view9.setOnClickListener(v -> {
            ViewCreateHelp.singleOptionClick(v);

            pageSwitchTimeView.setVisibility(View.VISIBLE);//页面切换次数view
        });
        pageSwitchOptionLinearLayout.addView(view9);

        View view10 = ViewCreateHelp.createSelectViewSingleOptionWith("否", mContext);
        view10.setOnClickListener(v -> {
            ViewCreateHelp.singleOptionClick(v);

            pageSwitchTimeView.setVisibility(View.GONE);//页面切换次数view
        });
        pageSwitchOptionLinearLayout.addView(view10);

        ViewCreateHelp.setDefaultSelectOptionWith(pageSwitchOptionLinearLayout, new ArrayList<>(Arrays.asList("否")));

        //页面切换次数view
        pageSwitchTimeView = findViewById(R.id.pageSwitchTimeLayout);
        pageSwitchTimeTV = findViewById(R.id.pageSwitchTimeTV);

        //题目乱序
        quesOutOfOrderOptionLinearLayout = findViewById(R.id.quesOutOfOrderOptionLinearLayout);

        // Only the "A/B卷" choice shows the preview button. The other two hide it and leave the
        // cached orders in abPaperQuesArr as they are.
        View view11 = ViewCreateHelp.createSelectViewSingleOptionWith("否", mContext);
        view11.setOnClickListener(v -> {
            ViewCreateHelp.singleOptionClick(v);

            abPaperPreviewBtn.setVisibility(View.GONE);//ab卷预览按钮
        });
        quesOutOfOrderOptionLinearLayout.addView(view11);

        View view12 = ViewCreateHelp.createSelectViewSingleOptionWith("乱序", mContext);
        view12.setOnClickListener(v -> {
            ViewCreateHelp.singleOptionClick(v);

            abPaperPreviewBtn.setVisibility(View.GONE);//ab卷预览按钮
        });
        quesOutOfOrderOptionLinearLayout.addView(view12);

        View view13 = ViewCreateHelp.createSelectViewSingleOptionWith("A/B卷", mContext);
        view13.setOnClickListener(v -> {
            ViewCreateHelp.singleOptionClick(v);

            abPaperPreviewBtn.setVisibility(View.VISIBLE);//ab卷预览按钮
        });
        quesOutOfOrderOptionLinearLayout.addView(view13);

        ViewCreateHelp.setDefaultSelectOptionWith(quesOutOfOrderOptionLinearLayout, new ArrayList<>(Arrays.asList("否")));

        abPaperPreviewBtn = findViewById(R.id.abPaperPreviewBtn);
        abPaperPreviewBtn.setOnClickListener(v -> {
            abPaperPreviewBtnClick();
        });

        //保存路径
        savePathLabel = findViewById(R.id.savePathLabel);
        savePathLabel.setText(Utils.isNotEmptyString(savePath) ? savePath : "");

        //底部保存按钮
        saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(v -> {
            saveBtnClick();
        });

    }

    /**
     * Builds two question orders, A then B, for a paper. With no paper or no questions it starts
     * loading the questions into the paper and returns null, so callers must handle null and retry
     * after the load. Otherwise it groups the question list twice, reorders each group's list
     * through Utils.randomArrayWith, and maps each question uuid to its 1-based position inside
     * its own group.
     */
    private List<ExamCreateModel.ExamCreatePaperOrderModel> createABPaperQuesArrWith(PaperModel model) {
        if (model == null || Utils.isEmptyList(model.getQuestionList())) {

            loadQuesListWith(model);

            return null;
        }

        List<List<QuestionGroupModel>> abArr = new ArrayList<>();

        List<QuestionGroupModel> module1 = QuestionDetailModelHelp.createQuesGroupWith(model.getQuestionList());
        for (QuestionGroupModel group : module1) {

            // Refilling the group's own list, rather than assigning tempList, keeps the group
            // pointing at the same list object.
            List<QuestionDetailModel> tempList = Utils.randomArrayWith(group.getQuestionList());

            group.getQuestionList().clear();
            group.getQuestionList().addAll(tempList);
        }
        abArr.add(module1);

        // The second grouping is reordered separately from the first, giving the B order.
        List<QuestionGroupModel> module2 = QuestionDetailModelHelp.createQuesGroupWith(model.getQuestionList());
        for (QuestionGroupModel group : module2) {
            List<QuestionDetailModel> tempList = Utils.randomArrayWith(group.getQuestionList());

            group.getQuestionList().clear();
            group.getQuestionList().addAll(tempList);
        }
        abArr.add(module2);

        List<ExamCreateModel.ExamCreatePaperOrderModel> paperQuesArr = new ArrayList<>();
        for (int j = 0; j < abArr.size(); j++) {
            List<QuestionGroupModel> module = abArr.get(j);

            ExamCreateModel.ExamCreatePaperOrderModel orderModel = new ExamCreateModel.ExamCreatePaperOrderModel();
            // Index 0 is labelled A and index 1 B; abArr holds exactly these two modules.
            orderModel.setOrderType(j == 0 ? "A卷" : "B卷");

            // Positions restart at 1 in every group, so the map gives the order within a group,
            // not across the whole paper. Example: a group returned as u3, u1, u2 yields {u3: 1,
            // u1: 2, u2: 3}. A uuid found in two groups keeps its later position.
            HashMap<String, Integer> orderMap = new HashMap<>();
            for (QuestionGroupModel group : module) {

                if (Utils.isNotEmptyList(group.getQuestionList())) {

                    for (int i = 0; i < group.getQuestionList().size(); i++) {
                        QuestionDetailModel detailModel = group.getQuestionList().get(i);

                        orderMap.put(detailModel.getUuid(), i + 1);//题目的顺序从1开始
                    }

                }
            }

            orderModel.setOrderJson(orderMap);

            paperQuesArr.add(orderModel);
        }


        // A non-null result always holds two entries, which is the size that saveBtnClick and
        // createSaveModel test for.
        return paperQuesArr;
    }

    /**
     * Fetches the paper preview by its euuid and copies the returned questions into paperModel's
     * own list. Whoever holds that object (the callers here pass selectPaperModel) then sees the
     * questions without any reassignment. An empty returned list leaves paperModel unchanged. The
     * request is asynchronous, so callers that start it return at once, and the user repeats the
     * action once loading finishes.
     */
    private void loadQuesListWith(PaperModel paperModel) {
        App.getInstance().getApiService().getPaperPreview(paperModel.getEuuid())
                .compose(RxUtils.schedulersTransformer())//线程调度
                .compose(RxUtils.exceptionTransformer())//网络错误的异常转换
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<PaperModel>() {
                    @Override
                    public void onNext(PaperModel basePaper) {

                        //这里为paperModel添加上题目数据，注意保持引用关联
                        if (Utils.isNotEmptyList(basePaper.getQuestionList())) {
                            // Expects paperModel's list to be non-null and mutable; clear followed
                            // by addAll keeps that same list instance.
                            paperModel.getQuestionList().clear();
                            paperModel.getQuestionList().addAll(basePaper.getQuestionList());
                        }

                    }

                    // Shows a generic request-error toast and closes the loading dialog. The paper
                    // stays without questions, so the next preview or save requests them again.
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

    /**
     * Needs a selected paper with questions. If the questions are missing, it only starts loading
     * them, and a second tap opens the preview. The orders are built once, cached in
     * abPaperQuesArr and handed to PaperPreviewActivity with abMode true and the paper's euuid.
     * What is previewed is therefore what saveBtnClick later submits, unless the paper card is
     * redrawn in between.
     */
    private void abPaperPreviewBtnClick() {
        //ab卷预览按钮

        if (selectPaperModel == null) {
            ToastUtils.showShort("未选择试卷");
            return;
        }
        if (Utils.isEmptyList(selectPaperModel.getQuestionList())) {
            //试卷没有题目时，先拉取题目数据

            loadQuesListWith(selectPaperModel);

            return;
        }

        // Reached only with a non-empty question list, so createABPaperQuesArrWith returns its two
        // entries here rather than null.
        if (Utils.isEmptyList(abPaperQuesArr)) {
            abPaperQuesArr.addAll(createABPaperQuesArrWith(selectPaperModel));
        }
        if (Utils.isNotEmptyList(abPaperQuesArr)) {
            Intent intent = new Intent(this, PaperPreviewActivity.class);
            intent.putExtra("abMode", true);
            intent.putExtra("defalultPaperOrderArray", (Serializable) abPaperQuesArr);
            intent.putExtra("euuid", selectPaperModel.getEuuid());

            startActivity(intent);
        }
    }

    /**
     * Opens a date-time picker for the timed issue moment, which must not be later than the exam
     * start, so a start time is required first. The range runs from now to the start time.
     * Example: at 10:00, with the exam starting at 14:00, choices run from 10:00 to 14:00. The
     * default is the earlier issue time if one exists, otherwise the current time.
     */
    private void issueTimingBtnClick() {

        if (selectStartTimeDate == null) {
            ToastUtils.showShort("请先设置考试开始时间");
            return;
        }

        // Closes the soft keyboard so it does not cover the picker.
        KeyboardUtils.close(ExamCreateActivity.this);

        Date nowDate = new Date(System.currentTimeMillis());
        // If the start has already passed, the lower bound becomes the start itself, so the range
        // collapses to that single moment instead of having a lower bound above its upper bound.
        if (nowDate.getTime() > selectStartTimeDate.getTime()) {
            nowDate = selectStartTimeDate;
        }

        DatimePicker picker = new DatimePicker(this);
        DatimeWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatimePickedListener(new OnDatimePickedListener() {

            @Override
            public void onDatimePicked(int year, int month, int day, int hour, int minute, int second) {
                //单击确定按钮回调

                Calendar calendar = Calendar.getInstance();
                // The picker gives a 1-based month while Calendar months start at 0, hence month -
                // 1. The picker's seconds are ignored and the seconds field is set to 0.
                calendar.set(calendar.YEAR, year);
                calendar.set(calendar.MONTH, month - 1);
                calendar.set(calendar.DAY_OF_MONTH, day);
                calendar.set(calendar.HOUR_OF_DAY, hour);
                calendar.set(calendar.MINUTE, minute);
                calendar.set(calendar.SECOND, 0);
                Date resultDate = calendar.getTime();

                selectIssueTimingDate = resultDate;
                issueTimingBtn.setText(TimeUtils.dateStrWithDate(selectIssueTimingDate, "yyyy-MM-dd HH:mm"));
            }
        });

        picker.getTitleView().setText("定时发放");
        wheelLayout.setDateMode(0);
        wheelLayout.setTimeMode(0);

        DatimeEntity datimeEntity1 = new DatimeEntity();
        datimeEntity1.setDate(DateEntity.target(nowDate));
        datimeEntity1.setTime(TimeEntity.target(nowDate));
        DatimeEntity datimeEntity2 = DatimeEntity.yearOnFuture(10);
        // Always true here because of the start-time check at the top, so the ten-year bound is
        // replaced by the start time.
        if (selectStartTimeDate != null) {
            datimeEntity2 = new DatimeEntity();
            datimeEntity2.setDate(DateEntity.target(selectStartTimeDate));
            datimeEntity2.setTime(TimeEntity.target(selectStartTimeDate));
        }
        wheelLayout.setRange(datimeEntity1, datimeEntity2);
        if (selectIssueTimingDate != null) {
            DatimeEntity datimeEntity0 = new DatimeEntity();
            datimeEntity0.setDate(DateEntity.target(selectIssueTimingDate));
            datimeEntity0.setTime(TimeEntity.target(selectIssueTimingDate));
            wheelLayout.setDefaultValue(datimeEntity0);
        } else {
            wheelLayout.setDefaultValue(DatimeEntity.now());
        }

        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setTimeLabel("时", "分", "秒");

        picker.show();
    }

    /**
     * Opens the end-time picker. The default is the current end time, or two hours (7200000 ms)
     * after the start when no end exists; for example, a 09:00 start gives 11:00. With neither,
     * the picker's current time is used. The range runs from the start time, or from now if no
     * start is set, up to ten years ahead.
     */
    private void selectEndTimeBtnClick() {

        KeyboardUtils.close(ExamCreateActivity.this);

        Date defaultTime = selectEndTimeDate;
        if (defaultTime == null) {
            if (selectStartTimeDate != null) {
                defaultTime = new Date(selectStartTimeDate.getTime() + 7200000L);
            }
        }

        Date nowDate = new Date(System.currentTimeMillis());
        if (selectStartTimeDate != null) {
            nowDate = selectStartTimeDate;
        }

        DatimePicker picker = new DatimePicker(this);
        DatimeWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatimePickedListener(new OnDatimePickedListener() {

            @Override
            public void onDatimePicked(int year, int month, int day, int hour, int minute, int second) {
                //单击确定按钮回调

                Calendar calendar = Calendar.getInstance();
                calendar.set(calendar.YEAR, year);
                calendar.set(calendar.MONTH, month - 1);
                calendar.set(calendar.DAY_OF_MONTH, day);
                calendar.set(calendar.HOUR_OF_DAY, hour);
                calendar.set(calendar.MINUTE, minute);
                calendar.set(calendar.SECOND, 0);
                Date resultDate = calendar.getTime();

                // Accepts a pick only if it is strictly after the start, or if no start exists.
                // Picking 09:00 for a 09:00 start is rejected with a toast, and the previous end
                // stays.
                if (selectStartTimeDate == null || selectStartTimeDate.getTime() < resultDate.getTime()) {
                    selectEndTimeDate = resultDate;
                    selectEndTimeBtn.setText(TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd HH:mm"));
                } else {
                    ToastUtils.showShort("开始时间不能晚于或等于结束时间");
                }
            }
        });

        picker.getTitleView().setText("结束时间");

        wheelLayout.setDateMode(0);
        wheelLayout.setTimeMode(0);

        DatimeEntity datimeEntity1 = new DatimeEntity();
        datimeEntity1.setDate(DateEntity.target(nowDate));
        datimeEntity1.setTime(TimeEntity.target(nowDate));
        DatimeEntity datimeEntity2 = DatimeEntity.yearOnFuture(10);
        wheelLayout.setRange(datimeEntity1, datimeEntity2);

        if (defaultTime != null) {
            DatimeEntity datimeEntity0 = new DatimeEntity();
            datimeEntity0.setDate(DateEntity.target(defaultTime));
            datimeEntity0.setTime(TimeEntity.target(defaultTime));
            wheelLayout.setDefaultValue(datimeEntity0);
        } else {
            wheelLayout.setDefaultValue(DatimeEntity.now());
        }

        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setTimeLabel("时", "分", "秒");

        picker.show();

    }

    /**
     * Opens the start-time picker over a range from now to ten years ahead, defaulting to the
     * current start or to now. A confirmed start drives the other dates: the end is cleared when
     * the minute-level text changes, the end picker opens at once, and an issue time later than
     * the new start is dropped.
     */
    private void selectStartTimeBtnClick() {

        KeyboardUtils.close(ExamCreateActivity.this);

        Date defaultTime = selectStartTimeDate;

        Date nowDate = new Date(System.currentTimeMillis());
        if (defaultTime != null) {
            nowDate = defaultTime;
        }

        DatimePicker picker = new DatimePicker(this);
        DatimeWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatimePickedListener(new OnDatimePickedListener() {

            @Override
            public void onDatimePicked(int year, int month, int day, int hour, int minute, int second) {
                //单击确定按钮回调

                Calendar calendar = Calendar.getInstance();
                calendar.set(calendar.YEAR, year);
                calendar.set(calendar.MONTH, month - 1);
                calendar.set(calendar.DAY_OF_MONTH, day);
                calendar.set(calendar.HOUR_OF_DAY, hour);
                calendar.set(calendar.MINUTE, minute);
                calendar.set(calendar.SECOND, 0);
                Date resultDate = calendar.getTime();

                selectStartTimeDate = resultDate;
                String tempStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd HH:mm");
                // Comparing with the button text before it is updated detects a real change. On
                // the first pick the text is still "开始时间", so the end is cleared as well.
                if (!selectStartTimeBtn.getText().toString().equals(tempStr)) {
                    selectEndTimeDate = null;
                    selectEndTimeBtn.setText("结束时间");
                }
                selectStartTimeBtn.setText(tempStr);//HH(24小时制)、hh(12小时制)

                // selectStartTimeDate is already updated, so the end picker's range starts at the
                // new start. When the end was just cleared, it defaults to two hours later.
                selectEndTimeBtnClick();

                //如果定时发放时间晚于开始时间，则清空定时发放时间
                if (selectIssueTimingDate != null && selectIssueTimingDate.getTime() > resultDate.getTime()) {
                    // The issue time must not be later than the start; saveBtnClick checks the
                    // same rule.
                    selectIssueTimingDate = null;
                    issueTimingBtn.setText("选择时间");
                }

            }
        });

        picker.getTitleView().setText("开始时间");

        wheelLayout.setDateMode(0);
        wheelLayout.setTimeMode(0);

        DatimeEntity datimeEntity1 = DatimeEntity.now();
        DatimeEntity datimeEntity2 = DatimeEntity.yearOnFuture(10);
        wheelLayout.setRange(datimeEntity1, datimeEntity2);

        DatimeEntity datimeEntity0 = new DatimeEntity();
        datimeEntity0.setDate(DateEntity.target(nowDate));
        datimeEntity0.setTime(TimeEntity.target(nowDate));
        wheelLayout.setDefaultValue(datimeEntity0);

        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setTimeLabel("时", "分", "秒");

        picker.show();

    }

    /**
     * Passes the current participants so the selection screen can show them as chosen. The result
     * comes back through PersonSelectBlockEvent to onGetMessage2.
     */
    private void selectPersonBtnClick() {
        Intent intent = new Intent(this, PersonSelectActivity.class);
        intent.putExtra("alreadySelectArr", (Serializable) selectPersonArray);//把当前选中的人员传递过去
        startActivity(intent);
    }

    /**
     * Rebuilds the participant rows from scratch, so the display matches selectPersonArray after
     * each replacement.
     */
    private void configSelectPerson() {
        selectPersonsView.removeAllViews();

        for (int i = 0; i < selectPersonArray.size(); i++) {
            ZMUserInfoBean userInfoBean = selectPersonArray.get(i);
            View view1 = createSinglePersonViewWithIndex(i, userInfoBean);
            selectPersonsView.addView(view1);
        }
    }

    /**
     * Inflates one participant row, numbered from 1. The subtitle joins whichever of the faculty,
     * grade, class and group texts are non-empty with " | "; for example, a faculty "F" and a
     * class "C" alone give "F | C".
     */
    private View createSinglePersonViewWithIndex(int index, ZMUserInfoBean userInfoBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_examcreate_single_person_item, null, false);

        TextView nameLabel = view.findViewById(R.id.nameLabel);
        TextView subTitleLabel = view.findViewById(R.id.subTitleLabel);

        // An empty name shows as a single space after the row number.
        String nameStr = Utils.isNotEmptyString(userInfoBean.getUsername()) ? userInfoBean.getUsername() : " ";

        nameLabel.setText((index + 1) + ". " + nameStr);

        List<String> subTitleComtainArr = new ArrayList<>();
        if (Utils.isNotEmptyString(userInfoBean.getFacultyStr())) {
            subTitleComtainArr.add(userInfoBean.getFacultyStr());//所属学院
        }
        if (Utils.isNotEmptyString(userInfoBean.getGradeStr())) {
            subTitleComtainArr.add(userInfoBean.getGradeStr());//所属年级
        }
        if (Utils.isNotEmptyString(userInfoBean.getClassStr())) {
            subTitleComtainArr.add(userInfoBean.getClassStr());//所属班级
        }
        if (Utils.isNotEmptyString(userInfoBean.getGroupStr())) {
            subTitleComtainArr.add(userInfoBean.getGroupStr());//所属组
        }

        String infoStr = ZMStringUtil.componentsJoinedByString(subTitleComtainArr, " | ");
        subTitleLabel.setText(infoStr);

        return view;
    }

    /**
     * Opens the paper list in selection mode, scoped to this course package. The chosen paper
     * comes back through PaperSelectBlockEvent to onGetMessage.
     */
    private void selectPaperBtnClick() {
        Intent intent = new Intent(this, PaperListActivity.class);
        intent.putExtra("forSelect", true);

        intent.putExtra("coursePackageId", coursePackageId);
        intent.putExtra("coursePackageUuid", coursePackageUuid);

        startActivity(intent);
    }

    /**
     * Draws the paper card and copies the paper's test time and score into the answer-time and
     * total-score labels. It does nothing while no paper is selected. It empties abPaperQuesArr
     * first, so orders built for an earlier selection are not reused.
     */
    private void configSelectPaper() {
        if (selectPaperModel == null) {
            return;
        }

        abPaperQuesArr.clear();

        selectPaperView.setVisibility(View.VISIBLE);

        TextView selectPaperNameLabel = selectPaperView.findViewById(R.id.selectPaperNameLabel);
        TextView selectPaperScoreLabel = selectPaperView.findViewById(R.id.selectPaperScoreLabel);
        TextView selectPaperCountLabel = selectPaperView.findViewById(R.id.selectPaperCountLabel);
        TextView selectPaperDiffLabel = selectPaperView.findViewById(R.id.selectPaperDiffLabel);
        TextView selectPaperTimeLabel = selectPaperView.findViewById(R.id.selectPaperTimeLabel);

        String nameStr = Utils.isNotEmptyString(selectPaperModel.getEname()) ? selectPaperModel.getEname() : " ";
        selectPaperNameLabel.setText("《" + nameStr + "》");

        // NumberFormat drops trailing zeros and uses the device locale's separators, so a score of
        // 100.0 shows as "100" and 92.5 as "92.5".
        selectPaperScoreLabel.setText("试卷分数：" + NumberFormat.getInstance().format(selectPaperModel.getScore()));
        selectPaperCountLabel.setText("题目数量：" + selectPaperModel.getTnumber());

        String diffStr = Utils.isNotEmptyString(selectPaperModel.getDifficulty()) ? selectPaperModel.getDifficulty() : " ";
        selectPaperDiffLabel.setText("试卷难度：" + diffStr);

        selectPaperTimeLabel.setText("考试时间：" + selectPaperModel.getTesttime());

        answerTimeLabel.setText(selectPaperModel.getTesttime() + "分钟");
        totalScoreLabel.setText("(总分: " + NumberFormat.getInstance().format(selectPaperModel.getScore()) + "分)");
    }

    /**
     * Validates the form in a fixed order and stops at the first problem with a toast. Only when
     * every check passes is the model built, serialized with fastjson and posted. Start and end
     * are tested through their button texts, which keep their placeholder words until a time is
     * picked.
     */
    private void saveBtnClick() {
        //校验并提交考试数据
        if (Utils.isEmptyString(examNameTV.getText().toString())) {
            ToastUtils.showShort("考试名称不能为空");
            return;
        }
        if (selectPaperModel == null) {
            ToastUtils.showShort("未选择试卷");
            return;
        }
        if (Utils.isEmptyList(selectPersonArray)) {
            ToastUtils.showShort("未选择参考人员");
            return;
        }
        if (selectStartTimeBtn.getText().toString().equals("开始时间")) {
            ToastUtils.showShort("未设置考试开始时间");
            return;
        }
        if (selectEndTimeBtn.getText().toString().equals("结束时间")) {
            ToastUtils.showShort("未设置考试结束时间");
            return;
        }
        // Compares minute-level texts, so two times within the same minute count as equal.
        if (selectStartTimeBtn.getText().toString().equals(selectEndTimeBtn.getText().toString())) {
            ToastUtils.showShort("考试开始时间和结束时间不能相同");
            return;
        }

        // Both dates are non-null here, because each button text leaves its placeholder only when
        // its date is set and returns to it when the date is cleared.
        if (selectStartTimeDate.getTime() > selectEndTimeDate.getTime()) {
            ToastUtils.showShort("开始时间不能晚于结束时间");
            return;
        }

        List<String> issueMethodArr = ViewCreateHelp.getSelectOptionsArrayWith(issueMethodOptionLinearLayout);
        if (issueMethodArr.contains("定时发放")) {
            if (issueTimingBtn.getText().toString().equals("选择时间")) {
                ToastUtils.showShort("未设置定时发放时间");
                return;
            }

            // selectIssueTimingDate is non-null here, because the button leaves "选择时间" only when a
            // date is picked and is reset to it when the date is cleared.
            if (selectIssueTimingDate.getTime() > selectStartTimeDate.getTime()) {
                ToastUtils.showShort("定时发放时间不能晚于考试开始时间");
                return;
            }
        }

        // Only an empty field or the exact text "0" is rejected here. parseFloat then compares the
        // value with the paper score; for example, 60 passes against a score of 100, but 120 is
        // refused.
        if (Utils.isEmptyString(passScoreTV.getText().toString()) || passScoreTV.getText().toString().equals("0")) {
            ToastUtils.showShort("未设置及格分数");
            return;
        }
        if (Float.parseFloat(passScoreTV.getText().toString()) > selectPaperModel.getScore()) {
            ToastUtils.showShort("及格分数不能高于试卷总分数");
            return;
        }

        List<String> pageSwitchArr = ViewCreateHelp.getSelectOptionsArrayWith(pageSwitchOptionLinearLayout);
        if (pageSwitchArr.contains("是")) {
            if (Utils.isEmptyString(pageSwitchTimeTV.getText().toString()) || pageSwitchTimeTV.getText().toString().equals("0")) {
                ToastUtils.showShort("未设置允许页面切换次数");
                return;
            }
        }

        List<String> quesOutOfOrderArr = ViewCreateHelp.getSelectOptionsArrayWith(quesOutOfOrderOptionLinearLayout);
        if (quesOutOfOrderArr.contains("A/B卷")) {
            // A cached pair from the preview is reused as it is; otherwise a fresh pair is built.
            // A null result means the questions were not loaded yet. A load has then been started,
            // the error toast ends this attempt, and a later save can succeed once the load
            // finishes.
            if (abPaperQuesArr.size() != 2) {
                abPaperQuesArr.clear();
                List<ExamCreateModel.ExamCreatePaperOrderModel> tempArr = createABPaperQuesArrWith(selectPaperModel);
                if (tempArr != null) {
                    abPaperQuesArr.addAll(tempArr);
                }
            }

            if (abPaperQuesArr.size() != 2) {
                ToastUtils.showShort("A/B卷创建出错");
                return;
            }
        }

        ExamCreateModel saveModel = createSaveModel();
        String tempJsonStr = JSON.toJSONString(saveModel);
        loadSaveApiWith(tempJsonStr);

    }

    /**
     * Maps the form into an ExamCreateModel. Selected option labels become codes, dates become
     * "yyyy-MM-dd HH:mm:ss" strings, and each participant becomes a map holding only its userid.
     * The A/B orders are attached when that mode is chosen. It relies on saveBtnClick having
     * already checked the paper, dates and numeric fields, since it parses them without checking
     * again.
     */
    private ExamCreateModel createSaveModel() {
        ExamCreateModel m = new ExamCreateModel();

        m.setUserId(UserInfoManager.getInstance().getUserId() + "");
        m.setAutoSubmit("y");

        m.setParentId(parentId);
        m.setCourseId(coursePackageId);
        m.setName(examNameTV.getText().toString());//考试名称
        if (Utils.isNotEmptyString(examDescTV.getText().toString())) {
            m.setInstructions(examDescTV.getText().toString());//说明
        }

        // Exam type "1" goes with the "普通测试" label and "2" with "期末考试".
        if (ViewCreateHelp.getSelectOptionsArrayWith(examTypeOptionLinearLayout).contains("普通测试")) {
            m.setExamType("1");
        } else if (ViewCreateHelp.getSelectOptionsArrayWith(examTypeOptionLinearLayout).contains("期末考试")) {
            m.setExamType("2");
        }
        if (ViewCreateHelp.getSelectOptionsArrayWith(paperTypeOptionLinearLayout).contains("固定")) {
            m.setPaperType("1");
        } else if (ViewCreateHelp.getSelectOptionsArrayWith(paperTypeOptionLinearLayout).contains("随机")) {
            m.setPaperType("2");
        }

        if (selectPaperModel != null) {
            m.setEuuid(selectPaperModel.getEuuid());//试卷唯一标识，也就是试卷编号
        }

        for (ZMUserInfoBean bean : selectPersonArray) {
            HashMap<String, Object> tm = new HashMap<>();
            tm.put("userid", bean.getUserid());

            m.getExamMiddleList().add(tm);
        }

        if (selectStartTimeDate != null) {
            m.setStartDate(TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd HH:mm:ss"));//考试开始时间
        }
        if (selectEndTimeDate != null) {
            m.setEndDate(TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd HH:mm:ss"));//考试结束时间
        }
        m.setTimeLenght(this.selectPaperModel.getTesttime());//考试时长

        List<String> issueMethodArr = ViewCreateHelp.getSelectOptionsArrayWith(issueMethodOptionLinearLayout);
        // With immediate issue, the issue time is the moment of saving; otherwise the picked time
        // is sent.
        if (issueMethodArr.contains("立即发放")) {
            m.setImmediately(true);//是否立即发放
            m.setIssueTime(TimeUtils.dateStrWithDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));//发放时间
        } else {
            m.setImmediately(false);//是否立即发放
            m.setIssueTime(TimeUtils.dateStrWithDate(selectIssueTimingDate, "yyyy-MM-dd HH:mm:ss"));//发放时间
        }
        m.setPassScore(Float.parseFloat(passScoreTV.getText().toString()));//及格分数

        List<String> lookAnswerArr = ViewCreateHelp.getSelectOptionsArrayWith(lookAnswerOptionLinearLayout);
        if (lookAnswerArr.contains("允许")) {
            m.setIsView("y");//是否允许查看答案
        } else {
            m.setIsView("n");//是否允许查看答案
        }

        // An empty late-minute field leaves markingTime unset; a non-empty one is parsed as a
        // whole number.
        if (Utils.isNotEmptyString(lateMinuteTV.getText().toString())) {
            m.setMarkingTime(Integer.parseInt(lateMinuteTV.getText().toString()));//迟交分钟数
        }
        List<String> pageSwitchArr = ViewCreateHelp.getSelectOptionsArrayWith(pageSwitchOptionLinearLayout);
        if (pageSwitchArr.contains("是")) {
            //页面是否切换(是 y,否 n)
            m.setPageSwitching("y");
            if (Utils.isNotEmptyString(pageSwitchTimeTV.getText().toString())) {
                m.setSwappableSize(Integer.parseInt(pageSwitchTimeTV.getText().toString()));//页面控制切换次数
            }
        } else {
            //页面是否切换(是 y,否 n)
            m.setPageSwitching("n");
            // With switching turned off, the allowed count is sent as 0.
            m.setSwappableSize(0);//页面控制切换次数
        }

        // Order codes: 0 for "否", 1 for "乱序", and 2 for "A/B卷", which also attaches the two orders
        // below.
        List<String> quesOutOfOrderArr = ViewCreateHelp.getSelectOptionsArrayWith(quesOutOfOrderOptionLinearLayout);
        if (quesOutOfOrderArr.contains("否")) {
            m.setOutorder(0);
        } else if (quesOutOfOrderArr.contains("乱序")) {
            m.setOutorder(1);
        } else if (quesOutOfOrderArr.contains("A/B卷")) {
            m.setOutorder(2);

            // On the save path, saveBtnClick has already filled abPaperQuesArr with two entries,
            // so this rebuild is skipped there.
            if (abPaperQuesArr.size() != 2) {
                abPaperQuesArr.clear();
                abPaperQuesArr.addAll(createABPaperQuesArrWith(selectPaperModel));
            }

            if (abPaperQuesArr.size() == 2) {
                m.getPaperOrderList().addAll(abPaperQuesArr);
            }
        }

        return m;
    }

    /**
     * The JSON text from fastjson is parsed back into a map to build the request body, so the
     * field names follow the model's serialization. A flag of 0 means success: a toast is shown,
     * the activity finishes and an ExamListActivityRefresh event is posted. Any other flag shows
     * the server message and keeps the form open for correction.
     */
    private void loadSaveApiWith(String json) {
        RequestBody param = Utils.createRequestBody(Utils.parseJSON2Map(json));
        App.getInstance().getApiService().postCreateExam(param)
                .compose(RxUtils.schedulersTransformer())//线程调度
                .compose(RxUtils.exceptionTransformer())//网络错误的异常转换
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_upload));//表示传输数据的含义
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse bean) {
                        //信息获取完成，更新页面UI

                        if (bean != null) {
                            if (bean.getFlag().doubleValue() == 0.0) {
                                ToastUtils.showShort("创建成功，考试已发布");

                                finish();

                                EventBus.getDefault().post(new ExamListActivityRefresh());
                            } else {
                                ToastUtils.showShort(bean.getMessage());
                            }
                        }

                    }

                    // Network or conversion failures show only a generic toast. The form keeps its
                    // values, so saving can be retried.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);

                        dissMissDialog();
                    }

                    // Exactly one of onError and onComplete ends the stream, so each of them
                    // closes the upload dialog.
                    @Override
                    public void onComplete() {

                        dissMissDialog();
                    }
                });
    }
}
