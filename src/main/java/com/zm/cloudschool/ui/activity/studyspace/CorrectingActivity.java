/*
 * Lets a teacher mark one student's answers to a test: it loads the paper details and the
 * student's answer sheet from the API, shows the questions in a list with a slide-in navigation
 * panel, and keeps a bottom bar of correct and wrong counts and the total score. initView reads
 * the intent extras, builds the views and starts both requests. loadQuesData then fills dataArray,
 * the shared list that the adapter, the panel, the bottom bar and the save path all read. In first
 * marking the answers are auto-graded where possible, while in review mode ("y") the stored marks
 * are shown and the submit button is hidden. Submitting is allowed only once every question
 * carries a mark.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.Enum.CorrectState;
import com.zm.cloudschool.entity.studyspace.CorrectingPaperModel;
import com.zm.cloudschool.entity.studyspace.CorrectingPersonDetailModel;
import com.zm.cloudschool.entity.studyspace.CorrectingSaveModel;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionGroupModel;
import com.zm.cloudschool.event.CorrectingPersonListActivityRefresh;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.adapter.CorrectingAdapter;
import com.zm.cloudschool.ui.activity.studyspace.view.CorrectingRightView;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class CorrectingActivity extends BaseActivity {
    private CorrectingAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Test id from the intent; it is sent with both loading requests and the save body, and is
     * also passed to the adapter.
     */
    private String testId;
    private String correcting;//n 第一批改 y：教师复核
    /**
     * Student id from the intent, used only as a filter in the answer-sheet request.
     */
    private String userid;

    private TextView bottom_scoreTV;
    private TextView bottom_errorCountTV;
    private TextView bottom_corrCountTV;
    private TextView bottom_totalCountTV;

    /**
     * Question groups currently shown, filled only by loadQuesData with groups that contain at
     * least one question; it is final and is cleared and refilled in place so the same list object
     * stays shared.
     */
    private final List<QuestionGroupModel> dataArray = new ArrayList<>();

    private LinearLayout rightViewLayout;
    private CorrectingRightView rightView;
    /**
     * Paper details kept after loadPaperData succeeds.
     */
    private CorrectingPaperModel correctingPaperDetailModel;
    /**
     * First student record returned by loadQuesData; createSaveModel reads its user id, which is
     * safe in practice because saving needs a non-empty dataArray, and dataArray is only filled
     * after this field is set.
     */
    private CorrectingPersonDetailModel currentPersonDetailModel;



    @Override
    public int getLayoutId() {
        return R.layout.activity_correcting;
    }

    @Override
    protected void initView() {
        testId = getIntent().getStringExtra("testId");
        correcting = getIntent().getStringExtra("correcting");//n 第一批改 y：教师复核
        userid = getIntent().getStringExtra("userid");
        // If any of the three extras is missing, nothing is wired up and no request is made.
        if (Utils.isEmptyString(testId) || Utils.isEmptyString(correcting) || Utils.isEmptyString(userid)){
            return;
        }
        bottom_scoreTV = findViewById(R.id.stuScoreLabel);
        bottom_errorCountTV = findViewById(R.id.errorCountTV);
        bottom_corrCountTV = findViewById(R.id.corrCountTV);
        bottom_totalCountTV = findViewById(R.id.totalCountTV);
        findViewById(R.id.totalLayout).setOnClickListener(view -> showRightView());
        TextView submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(view -> saveBtnClick());
        if (correcting.equals("y")) {
            submitBtn.setVisibility(View.GONE);
        }

        // The right-hand title button shows the question count, starting at " 0" until
        // loadQuesData replaces it, and toggles the question panel just as the total layout does.
        baseTvRight.setVisibility(View.VISIBLE);
        baseTvRight.setText(" 0");
        baseTvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_gengduofenlei, 0, 0, 0);
        baseTvRight.setOnClickListener(view -> showRightView());
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CorrectingAdapter(mContext,correcting,testId);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        rightViewLayout = findViewById(R.id.rightViewLayout);
        rightView = new CorrectingRightView(mContext);
        rightView.setItemClickListener(new CorrectingRightView.CorrectingRightViewItemClickListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void itemClickBlock(QuestionDetailModel model, int groupPosition, int childPosition) {
                // The 100 ms delay lets the panel click finish before scrolling; the panel is
                // visible at this point, so the showRightView call hides it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Turns the group and child position into a flat adapter position, for
                        // example the second question of the first group.
                        recyclerView.scrollToPosition(adapter.getPositionForChild(groupPosition, childPosition));
                        showRightView();
                    }
                },100);
            }
        });
        rightView.setVisibility(View.GONE);
        rightViewLayout.addView(rightView);

        loadPaperData();
        loadQuesData();
    }

    /**
     * Before saving, checks every question in order and stops at the first one whose mark
     * (qtcorrect) is empty. It shows a dialog titled with its 1-based number (zm_Index 4 reads
     * "第5题") and offers to scroll to it. Only when every question is marked is the save model
     * serialized and sent.
     */
    private void saveBtnClick(){
        if (Utils.isEmptyList(dataArray)){
            return;
        }
        for (int groupPosition = 0 ; groupPosition < dataArray.size() ; groupPosition ++) {
            QuestionGroupModel model = dataArray.get(groupPosition);
            if (Utils.isEmptyList(model.getQuestionList())){
                continue;
            }
            for (int childPosition = 0 ; childPosition < model.getQuestionList().size() ; childPosition ++) {
                QuestionDetailModel m = model.getQuestionList().get(childPosition);
                if (Utils.isEmptyString(m.getQtcorrect())){
                    int finalGroupPosition = groupPosition;
                    int finalChildPosition = childPosition;
                    new QMUIDialog.MessageDialogBuilder(mContext)
                            .setTitle("第" + (m.getZm_Index() + 1) + "题" + "未批改")
                            .addAction("取消", (dialog, index) -> dialog.dismiss())
                            .addAction("跳转第" + (m.getZm_Index() + 1) + "题", (dialog, index) -> {
                                        dialog.dismiss();
                                        recyclerView.scrollToPosition(adapter.getPositionForChild(finalGroupPosition, finalChildPosition));
                                    }
                            )
                            .show();
                    // Returning here means only the first unmarked question is reported and
                    // nothing is submitted.
                    return;
                }
            }
        }

        String jsonStr = JSON.toJSONString(createSaveModel());
        loadSaveApiWith(jsonStr);
    }

    /**
     * Sends the save payload by parsing the JSON string back into a map and wrapping that as the
     * request body, so the body fields are the fields of CorrectingSaveModel.
     */
    private void loadSaveApiWith(String json){

        Map<String, Object> params = Utils.parseJSON2Map(json);
        RequestBody body = Utils.createRequestBody(params);

        App.getInstance().getApiService().postCorrectingSave(body)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 异常处理
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The upload dialog opens on subscribe and is closed in onError or
                        // onComplete.
                        showDialog(getResources().getString(R.string.s_upload));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // A flag of 0 means success; the screen closes and an event is posted so
                        // the student list screen can refresh, while any other flag shows the
                        // server message and keeps the screen open.
                        if (response.getFlag().doubleValue() == 0.0){
                            ToastUtils.showShort("已提交");
                            finish();
                            EventBus.getDefault().post(new CorrectingPersonListActivityRefresh());
                        }else {
                            ToastUtils.showShort(response.getMessage());
                        }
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
    /**
     * Builds the save payload: the test id, the student's user id, the score as the sum of every
     * question's qtscore (marks of 2, 0 and 5 give 7.0) and the marked groups serialized to JSON.
     */
    private CorrectingSaveModel createSaveModel(){
        CorrectingSaveModel model = new CorrectingSaveModel();
        model.setTestid(testId);
        model.setStudentsid(currentPersonDetailModel.getUserid());
        double total = 0;
        for (QuestionGroupModel groupModel : dataArray){
            if (Utils.isEmptyList(groupModel.getQuestionList())) continue;
            for (QuestionDetailModel childModel : groupModel.getQuestionList()){
                total += childModel.getQtscore();
            }
        }
        model.setScore(total);
        // The groups are copied into a new list before serializing; the list is new but the group
        // objects are the same ones shown on screen.
        List<QuestionGroupModel> array = new ArrayList<>();
        array.addAll(dataArray);
        model.setCorrjson(JSON.toJSONString(array));
        return model;
    }

    /**
     * Fetches the paper details; a non-empty name replaces the screen title, and the model is
     * handed to the adapter. This runs at the same time as loadQuesData, and each request opens
     * and closes the loading dialog on its own.
     */
    private void loadPaperData(){
        App.getInstance().getApiService().getCorrectingPaperDetail(testId)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 异常处理
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<CorrectingPaperModel>() {
                    @Override
                    public void onNext(CorrectingPaperModel model) {
                        correctingPaperDetailModel = model;
                        if (Utils.isNotEmptyString(correctingPaperDetailModel.getName())){
                            baseTvTitle.setText(correctingPaperDetailModel.getName());
                        }
                        adapter.configCorrectingPaperModel(model);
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

    /**
     * Requests the student's answer sheet. The filter always sets queryType to "userid" and adds
     * correcting, testid and userid when they are non-empty.
     */
    private void loadQuesData(){
        Map<String, String> params = new HashMap<>();
        if (Utils.isNotEmptyString(correcting)){
            params.put("correcting", correcting);
        }
        params.put("queryType","userid");
        if (Utils.isNotEmptyString(testId)){
            params.put("testid", testId);
        }
        if (Utils.isNotEmptyString(userid)){
            params.put("userid", userid);
        }
        RequestBody body = Utils.createRequestBody(params);

        App.getInstance().getApiService().getCorrectingPersonDetail(body)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 异常处理
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<List<CorrectingPersonDetailModel>>() {
                    @Override
                    public void onNext(List<CorrectingPersonDetailModel> list) {

                        // For each returned record, numbers the questions of the test sheet and of
                        // the marked sheet separately, each counting from 0 across all groups.
                        // Empty groups are skipped without taking a number, so groups of 2, 0 and
                        // 3 questions get 0–1 and 2–4. The stored student answer is also copied
                        // into zm_myAnswer for display.
                        for (CorrectingPersonDetailModel personModel : list){
                            if (Utils.isNotEmptyList(personModel.getTp_testjson())){
                                int index = 0;
                                for (int groupPosition = 0 ; groupPosition < personModel.getTp_testjson().size() ; groupPosition++){
                                    QuestionGroupModel groupModel = personModel.getTp_testjson().get(groupPosition);
                                    if (Utils.isEmptyList(groupModel.getQuestionList())){
                                        continue;
                                    }
                                    for (QuestionDetailModel model : groupModel.getQuestionList()){
                                        model.setZm_Index(index);
                                        index++;
                                        if (Utils.isEmptyList(model.getQuestionTitleList())) continue;
                                        for (QuestionDetailModel.QuestionTitle title : model.getQuestionTitleList()){
                                            title.setZm_myAnswer(title.getStuanswer());
                                        }
                                    }
                                }
                            }
                            if (Utils.isNotEmptyList(personModel.getTp_corrjson())){
                                int index = 0;
                                for (int groupPosition = 0 ; groupPosition < personModel.getTp_corrjson().size() ; groupPosition++){
                                    QuestionGroupModel groupModel = personModel.getTp_corrjson().get(groupPosition);
                                    if (Utils.isEmptyList(groupModel.getQuestionList())){
                                        continue;
                                    }
                                    for (QuestionDetailModel model : groupModel.getQuestionList()){
                                        model.setZm_Index(index);
                                        index++;
                                        if (Utils.isEmptyList(model.getQuestionTitleList())) continue;
                                        for (QuestionDetailModel.QuestionTitle title : model.getQuestionTitleList()){
                                            title.setZm_myAnswer(title.getStuanswer());
                                        }
                                    }
                                }
                            }
                        }

                        // Only the first record is shown; an empty list leaves the screen without
                        // questions.
                        if (list.size() > 0){
                            CorrectingPersonDetailModel model = list.get(0);
                            currentPersonDetailModel = model;
                            adapter.configUName(currentPersonDetailModel.getUname());
                            int quesCount = 0;
                            dataArray.clear();
                            // Review mode uses the marked sheet (tp_corrjson) when it has content.
                            // Otherwise the test sheet is used and auto-graded, which also covers
                            // review mode with an empty marked sheet.
                            if (correcting.equals("y") && Utils.isNotEmptyList(model.getTp_corrjson())){
                                for (QuestionGroupModel groupModel : model.getTp_corrjson()){
                                    if (Utils.isNotEmptyList(groupModel.getQuestionList())){
                                        // quesCount adds up only non-empty groups, so groups of 2
                                        // and 3 questions show 5 in both the title button and the
                                        // bottom total.
                                        quesCount = quesCount + groupModel.getQuestionList().size();
                                        dataArray.add(groupModel);
                                    }
                                }
                            }else {
                                if (Utils.isNotEmptyList(model.getTp_testjson())){
                                    for (QuestionGroupModel groupModel : model.getTp_testjson()){
                                        if (Utils.isNotEmptyList(groupModel.getQuestionList())){
                                            quesCount = quesCount + groupModel.getQuestionList().size();
                                            dataArray.add(groupModel);
                                        }
                                    }
                                }
                                configQuesStateWith(dataArray);
                            }
                            // The panel, the adapter and the bottom bar all get the same
                            // dataArray, so marks changed in the adapter show up wherever these
                            // views read them.
                            rightView.configDataArray(dataArray);
                            adapter.configData(dataArray, model);
                            baseTvRight.setText(" " + quesCount);
                            bottom_totalCountTV.setText("" + quesCount);
                            refreshBottomBarView();
                        }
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

    /**
     * For every question, attaches a listener that redraws the bottom bar whenever qtcorrect or
     * qtscore changes. In first-marking mode it then pre-marks the question from the auto-check
     * result. The listener is added before the marks are set, so any change events those setters
     * raise already reach it.
     */
    private void configQuesStateWith(List<QuestionGroupModel> groupModelList){
        if(Utils.isEmptyList(groupModelList)){
            return;
        }
        for (QuestionGroupModel groupModel : groupModelList){
            if (Utils.isEmptyList(groupModel.getQuestionList())){
                continue;
            }
            for (QuestionDetailModel model : groupModel.getQuestionList()){
                model.addPropertyChangeListener(event -> {
                    final String property = event.getPropertyName();
                    if (property.equals("qtcorrect")){
                        refreshBottomBarView();
                    }
                    if (property.equals("qtscore")){
                        refreshBottomBarView();
                    }
                });
                // In review mode the listener is kept but the existing marks are left alone.
                if (correcting.equals("y")){
                    continue;
                }
                //批改 智能
                CorrectState state;
                // A Correct result gives the question's full score and "y", and an Error result
                // gives 0 and "n". Any other result gives 0 and a null mark, which leaves the
                // question unmarked so that saveBtnClick will stop on it until a teacher marks it.
                state = model.zm_myAllAnswerCorrStateForCorrPaper(true);
                if (state == CorrectState.Correct){
                    model.setQtscore((float)model.getScore());
                    model.setQtcorrect("y");
                }else if (state == CorrectState.Error){
                    model.setQtscore(0);
                    model.setQtcorrect("n");
                }else {
                    model.setQtscore(0);
                    model.setQtcorrect(null);
                }
            }
        }
    }


    @Override
    protected void initData() { }

    /**
     * Toggles the question panel. Before showing it, the counts are recomputed and the current
     * dataArray is pushed again so the panel reflects the latest marks.
     */
    private void showRightView(){
        if (rightView.getVisibility() == View.VISIBLE){
            rightView.setVisibility(View.GONE);
        }else {
            refreshBottomBarView();
            rightView.configDataArray(dataArray);
            rightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recounts from dataArray: a mark of "y" counts as correct, "n" counts as wrong, and an empty
     * or any other mark counts as neither. The score adds every qtscore, marked or not, and is
     * formatted with the default-locale NumberFormat, so 7.0 prints as "7" and 7.5 as "7.5".
     */
    private void refreshBottomBarView(){
        int corr = 0;
        int err = 0;
        float score = 0;
        for (QuestionGroupModel groupModel : dataArray){
            if (Utils.isEmptyList(groupModel.getQuestionList())) continue;
            for (QuestionDetailModel model : groupModel.getQuestionList()){
                if (Utils.isNotEmptyString(model.getQtcorrect()) && model.getQtcorrect().equals("y")){
                    corr++;
                }
                if (Utils.isNotEmptyString(model.getQtcorrect()) && model.getQtcorrect().equals("n")){
                    err++;
                }
                score+=model.getQtscore();
            }
        }
        bottom_corrCountTV.setText("" + corr);
        bottom_errorCountTV.setText("" + err);
        bottom_scoreTV.setText(NumberFormat.getInstance().format(score));

    }


}
