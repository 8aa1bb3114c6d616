/*
 * Collects the settings for a new exam paper and submits it. The creation type, parent id, course
 * package ids and save path come from the launching intent. Option rows and their defaults are
 * built first, then one question group, then the user's exam course tree is fetched into a list
 * that every group view receives. Groups live in quesGroupsView; adding, removing or switching the
 * creation type renumbers or rebuilds them and refreshes the question-count and score labels.
 * Saving checks the form and every group, turns the form into a PaperAddModel sent as JSON, and on
 * flag 0 closes the screen and posts a paper-list refresh event.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.Enum.PaperCreateType;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.studyspace.PaperAddModel;
import com.zm.cloudschool.event.PaperListActivityRefresh;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.view.PaperAddQuesGroupView;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.ViewCreateHelp;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import razerdp.util.KeyboardUtils;

/**
 * Most selections are not held in fields but read back from the option rows when a group is
 * created or the paper is saved; only the difficulty is copied into a field.
 */
public class PaperCreateActivity extends BaseActivity {
    private TextView paperNameTV, paperDescTV, answerTimeTV, savePathLabel, quesCountLabel, totalScoreLabel, saveBtn;
    private LinearLayout quesTagViewLinearLayout, createTypeView, openOptionLinearLayout, paperLanguageView, shareOptionLinearLayout, quesGroupsView;
    /**
     * Starts from the intent extra and is changed only by the two creation-type buttons; each new
     * group view is built with its value, and Manual hides the type and language rows.
     */
    private PaperCreateType paperCreateType;
    private View selectDifficultBtn;
    private Button addQuesGroupBtn;
    /**
     * selectDifficult is set to the first level in initView before configView writes it into the
     * difficulty title, is replaced by a popup choice, and goes into the saved model as is.
     */
    private String savePath, parentId, coursePackageId, coursePackageUuid, selectDifficult;
    private QMUIPopup mNormalPopup;
    /**
     * Cleared and refilled in place rather than reassigned, so the reference passed to each
     * group's setCourseTreeNodeArray stays the same list object.
     */
    final private List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeNodeArray = new ArrayList<>();

    /**
     * The extra must be present, because a switch on a null enum throws NullPointerException; a
     * change here updates only the title, and the callers rebuild the groups themselves.
     */
    public void setPaperCreateType(PaperCreateType paperCreateType) {
        this.paperCreateType = paperCreateType;
        switch (paperCreateType) {
            case Random:
                baseTvTitle.setText("随机组卷");
                break;
            case OneClick:
                baseTvTitle.setText("一键组卷");
                break;
            case Manual:
                baseTvTitle.setText("手动组卷");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_create;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initView() {
        baseIvLeft.setOnClickListener(v -> finish());
        // The type must be set before configView, whose default type selection depends on it, and
        // before configSubQuestionGroup, which passes it to the first group.
        setPaperCreateType((PaperCreateType) getIntent().getSerializableExtra("paperCreateType"));
        parentId = getIntent().getStringExtra("parentId");
        coursePackageId = getIntent().getStringExtra("coursePackageId");
        coursePackageUuid = getIntent().getStringExtra("coursePackageUuid");
        savePath = getIntent().getStringExtra("savePath");
        selectDifficult = "简单";
        // configView must run first: configSubQuestionGroup reads the selected language from
        // paperLanguageView and adds to quesGroupsView, both looked up there. The tree is
        // requested last, so the first group is created before the tree response arrives.
        configView();
        configSubQuestionGroup();
        loadCourseTreeList();
    }

    /**
     * Description: 查询考试考试课程树列表
     */
    public void loadCourseTreeList() {

        Map paramsMap = new HashMap<>();
        paramsMap.put("byType", 1);// 查询类型（1=按用户id）
        paramsMap.put("byCode", UserInfoManager.getInstance().getUserId());// 查询条件
        paramsMap.put("belong", new String[]{"4"});// 知识体系（4=试卷）
        paramsMap.put("byUuid", coursePackageUuid);// 课程包uuid
        RequestBody body = Utils.createRequestBody(paramsMap);
        // Schedulers and error conversion are applied before subscribing; the loading dialog is
        // shown when the subscription starts and dismissed on both error and completion. On error,
        // the list keeps whatever it held before.
        App.getInstance().getApiService().getExamCourseTreeList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {//在请求开始时，弹出载入画面
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
                    @Override
                    public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> response) {
                        CourseTreeNodeTotalMapBean model = response.getData();
                        // Clearing before addAll makes a repeated load replace the nodes rather
                        // than append duplicates.
                        courseTreeNodeArray.clear();
                        courseTreeNodeArray.addAll(model.getList());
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
     * Description:难度选择 点击事件
     */
    private void selectDifficultBtnClick() {

        final List<String> dataList = new ArrayList<>();
        dataList.add("简单");
        dataList.add("一般");
        dataList.add("困难");

        // 把 listData 包装为 ListAdapter。
        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, dataList);

        // 把 context、adapter、点击事件等 API 直接告诉 QMUIPopup，内部可以自动创建 listView 并做相应处理
        final int popupWidth = ScreenUtils.dip2px(mContext, 90);
        // The 90 by 250 dp popup size is converted to pixels for the current screen density.
        final int popupHeight = ScreenUtils.dip2px(mContext, 250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                popupWidth, popupHeight,
                adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter was built from dataList, so the clicked position indexes the
                        // same list; for example, position 2 gives the third level.
                        String title = dataList.get(position);
                        TextView titleTV = (TextView) selectDifficultBtn.findViewById(R.id.titleTV);
                        titleTV.setText(title);
                        selectDifficult = title;
                        if (mNormalPopup != null) {
                            mNormalPopup.dismiss();
                        }
                    }
                });
        final ImageView iconImgView = selectDifficultBtn.findViewById(R.id.arrowImgView);
        iconImgView.setImageResource(R.mipmap.icon_tp_up_arrow);
        // The dismiss callback restores the down arrow whether the popup closes after a choice or
        // by a tap outside it.
        mNormalPopup.onDismiss(() -> iconImgView.setImageResource(R.mipmap.icon_tp_down_arrow));
        mNormalPopup
                .dimAmount(0.1f)
                .animStyle(4)
                .preferredDirection(1)
                .shadow(true)
                .show(selectDifficultBtn);

    }

    /**
     * Each option row is filled through ViewCreateHelp, given its default, and wired to a click
     * handler or help dialog. The defaults are shared yes, open, default language and all four
     * tags.
     */
    private void configView() {
        //试卷名称
        paperNameTV = findViewById(R.id.paperNameTV);
        //试卷简介
        paperDescTV = findViewById(R.id.paperDescTV);
        //考试时间
        answerTimeTV = findViewById(R.id.answerTimeTV);
        //试卷难度
        selectDifficultBtn = findViewById(R.id.quesDiffLayout);
        TextView titleTV = (TextView) selectDifficultBtn.findViewById(R.id.titleTV);
        titleTV.setText(selectDifficult);
        selectDifficultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDifficultBtnClick();
            }
        });
        //是否共享
        shareOptionLinearLayout = findViewById(R.id.shareOptionLinearLayout);
        // Single-choice row; at save time, a selected first option maps to shared "y", and
        // anything else maps to "n".
        shareOptionLinearLayout.addView(ViewCreateHelp.createSelectViewSingleOptionWith("是", mContext));
        shareOptionLinearLayout.addView(ViewCreateHelp.createSelectViewSingleOptionWith("否", mContext));
        ViewCreateHelp.setDefaultSelectOptionWith(shareOptionLinearLayout, new ArrayList<String>(Arrays.asList("是")));
        findViewById(R.id.shareExplainBtn).setOnClickListener(v -> new QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage("共享则所有人可见，否则仅本院校可见")
                .addAction("关闭", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .show());
        //开放
        openOptionLinearLayout = findViewById(R.id.openOptionLinearLayout);
        openOptionLinearLayout.addView(ViewCreateHelp.createSelectViewSingleOptionWith("开放", mContext));
        openOptionLinearLayout.addView(ViewCreateHelp.createSelectViewSingleOptionWith("不开放", mContext));
        ViewCreateHelp.setDefaultSelectOptionWith(openOptionLinearLayout, new ArrayList<String>(Arrays.asList("开放")));
        findViewById(R.id.openExplainBtn).setOnClickListener(v -> new QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage("开放状态学生可在云课堂模拟")
                .addAction("关闭", (dialog, index) -> dialog.dismiss())
                .show());
        //组卷类型
        createTypeView = findViewById(R.id.createTypeView);
        // Only Random and OneClick get a button. A tap on the checked button returns at once, so
        // it does not rebuild. Otherwise the button checks itself, unchecks its siblings and, if
        // the type differs, rebuilds the groups. Example: with OneClick active, tapping the random
        // button checks it, unchecks the other, sets the random title, and replaces all groups
        // with one empty group at index 0.
        View createTypeBtn = ViewCreateHelp.createSelectViewSingleOptionWith("随机组卷", mContext);
        createTypeBtn.setOnClickListener(v -> {
            CheckBox checkBox = v.findViewById(R.id.iconCheckBox);
            if (checkBox.isChecked()) {
                return;
            }
            // Only reached when the box is unchecked, so this always checks it.
            checkBox.setChecked(!checkBox.isChecked());
            LinearLayout parentView = (LinearLayout) v.getParent();
            for (int i = 0; i < parentView.getChildCount(); i++) {
                View subView = parentView.getChildAt(i);
                // The tapped view is skipped so the box just checked is not cleared again.
                if (subView == null || subView == v) {
                    continue;
                }
                checkBox = subView.findViewById(R.id.iconCheckBox);
                checkBox.setChecked(false);
            }
            if (paperCreateType != PaperCreateType.Random) {
                setPaperCreateType(PaperCreateType.Random);
                configSubQuestionGroup();
            }
        });
        createTypeView.addView(createTypeBtn);
        // Same handling as the random button, switching to OneClick instead.
        createTypeBtn = ViewCreateHelp.createSelectViewSingleOptionWith("一键组卷", mContext);
        createTypeBtn.setOnClickListener(v -> {
            CheckBox checkBox = v.findViewById(R.id.iconCheckBox);
            if (checkBox.isChecked()) {
                return;
            }
            checkBox.setChecked(!checkBox.isChecked());
            LinearLayout parentView = (LinearLayout) v.getParent();
            for (int i = 0; i < parentView.getChildCount(); i++) {
                View subView = parentView.getChildAt(i);
                if (subView == null || subView == v) {
                    continue;
                }
                checkBox = subView.findViewById(R.id.iconCheckBox);
                checkBox.setChecked(false);
            }
            if (paperCreateType != PaperCreateType.OneClick) {
                setPaperCreateType(PaperCreateType.OneClick);
                configSubQuestionGroup();
            }
        });
        createTypeView.addView(createTypeBtn);
        // Only Random and OneClick get a default here; with Manual neither box is checked, and
        // configSubQuestionGroup hides this row.
        if (paperCreateType == PaperCreateType.Random) {
            ViewCreateHelp.setDefaultSelectOptionWith(createTypeView, new ArrayList<String>(Arrays.asList("随机组卷")));
        }
        if (paperCreateType == PaperCreateType.OneClick) {
            ViewCreateHelp.setDefaultSelectOptionWith(createTypeView, new ArrayList<String>(Arrays.asList("一键组卷")));
        }
        //语言类型
        paperLanguageView = findViewById(R.id.paperLanguageView);
        paperLanguageView.addView(ViewCreateHelp.createSelectViewSingleOptionWith("默认", mContext));
        paperLanguageView.addView(ViewCreateHelp.createSelectViewSingleOptionWith("中文", mContext));
        paperLanguageView.addView(ViewCreateHelp.createSelectViewSingleOptionWith("英文", mContext));
        ViewCreateHelp.setDefaultSelectOptionWith(paperLanguageView, new ArrayList<String>(Arrays.asList("默认")));
        // A change of language reaches the groups already built, for their next query.
        for (int i = 0; i < paperLanguageView.getChildCount(); i++) {
            // Setting a listener replaces any the option view already had, so the selection is
            // updated through singleOptionClick before get(0) reads the chosen title.
            paperLanguageView.getChildAt(i).setOnClickListener(v -> {
                ViewCreateHelp.singleOptionClick(v);
                String title = (String) ViewCreateHelp.getSelectOptionsArrayWith(paperLanguageView).get(0);
                // Here any unlisted title maps to "Default", while
                // createPaperAddQuesGroupViewWithIndex passes an unlisted title through as is.
                String code = title.equals("中文") ? "Chinese" : title.equals("英文") ? "English" : "Default";
                for (int j = 0; j < quesGroupsView.getChildCount(); j++) {
                    ((PaperAddQuesGroupView) quesGroupsView.getChildAt(j)).setLanguageCode(code);
                }
            });
        }
        findViewById(R.id.languageExplainBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new QMUIDialog.MessageDialogBuilder(mContext)
                        .setMessage("默认（Default）：语言类型不限\n中文（Chinese）：仅中文试题\n英文（English）：仅英文试题")
                        .addAction("关闭", (dialog, index) -> dialog.dismiss())
                        .show();
            }
        });
        //试题标签
        quesTagViewLinearLayout = findViewById(R.id.quesTagViewOptionLinearLayout);
        // Multi-choice row with all four tags selected by default; at save time the selection is
        // joined with "/", and an empty selection blocks the save.
        quesTagViewLinearLayout.addView(ViewCreateHelp.createSelectViewMultiOptionWith("专科", mContext));
        quesTagViewLinearLayout.addView(ViewCreateHelp.createSelectViewMultiOptionWith("本科", mContext));
        quesTagViewLinearLayout.addView(ViewCreateHelp.createSelectViewMultiOptionWith("研究生", mContext));
        quesTagViewLinearLayout.addView(ViewCreateHelp.createSelectViewMultiOptionWith("精品", mContext));
        ViewCreateHelp.setDefaultSelectOptionWith(quesTagViewLinearLayout, new ArrayList<String>(Arrays.asList("专科", "本科", "研究生", "精品")));
        quesGroupsView = findViewById(R.id.quesGroupsView);
        addQuesGroupBtn = findViewById(R.id.addQuesGroupBtn);
        addQuesGroupBtn.setOnClickListener(v -> addQuesGroupBtnClick());
        quesCountLabel = findViewById(R.id.quesCountLabel);
        totalScoreLabel = findViewById(R.id.totalScoreLabel);
        savePathLabel = findViewById(R.id.savePathLabel);
        // A missing or empty save path shows as a blank label.
        savePathLabel.setText(Utils.isNotEmptyString(savePath) ? savePath : "");
        saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(v -> saveBtnClick());
    }

    /**
     * Called at start-up and on every type change, so switching type discards every group already
     * filled in and leaves a single new group at index 0.
     */
    private void configSubQuestionGroup() {
        if (paperCreateType == PaperCreateType.Manual) {
            ((View) createTypeView.getParent()).setVisibility(View.GONE);
            ((View) paperLanguageView.getParent()).setVisibility(View.GONE);
        }
        // Removing all groups first keeps the fresh group alone at index 0, which the relayout
        // below keeps in step.
        quesGroupsView.removeAllViews();
        PaperAddQuesGroupView view = createPaperAddQuesGroupViewWithIndex(0);
        quesGroupsView.addView(view);
        layoutSubQuesGroupViewWith();
    }

    /* **************点击事*************** */
    private void addQuesGroupBtnClick() {
        KeyboardUtils.close(this);
        // The new group's index is the current child count; for example, with two groups it gets
        // index 2, matching its position after it is added.
        PaperAddQuesGroupView view = createPaperAddQuesGroupViewWithIndex(quesGroupsView.getChildCount());
        quesGroupsView.addView(view);
        layoutSubQuesGroupViewWith();
    }

    /**
     * Renumbers every group from its position, so indexes stay contiguous after a removal; with
     * three groups, removing the middle one leaves indexes 0 and 1. The totals are then
     * recomputed.
     */
    private void layoutSubQuesGroupViewWith() {
        for (int i = 0; i < quesGroupsView.getChildCount(); i++) {
            PaperAddQuesGroupView view = (PaperAddQuesGroupView) quesGroupsView.getChildAt(i);
            view.setIndex(i);
        }
        calculateTotalScore();
    }

    /**
     * 提交发布按钮点击
     */
    private void saveBtnClick() {
        // Checks run in order (name, answer time, each group, tags), and only the first failure is
        // reported.
        if (Utils.isEmptyString(paperNameTV.getText().toString())) {
            ToastUtils.showShort("试卷名称不能为空");
        } else if (Utils.isEmptyString(answerTimeTV.getText().toString())) {
            ToastUtils.showShort("考试时间不能为空");
        } else {
            for (int i = 0; i < quesGroupsView.getChildCount(); i++) {
                PaperAddQuesGroupView paperAddQuesGroupView = (PaperAddQuesGroupView) quesGroupsView.getChildAt(i);
                // A group that refuses to save stops the whole save here without a toast from this
                // method; any message is left to the group view.
                if (!paperAddQuesGroupView.shouldSave()) {
                    return;
                }
            }
            if (Utils.isEmptyList(ViewCreateHelp.getSelectOptionsArrayWith(quesTagViewLinearLayout))) {
                ToastUtils.showShort("未选择试题标签");
            } else {
                String jsonString = JSON.toJSONString(createSaveModel());
                loadSaveApiWith(jsonString);
            }
        }
    }

    /* *************初始化控件*************** */
    private PaperAddQuesGroupView createPaperAddQuesGroupViewWithIndex(int index) {
        // The listener links the group back to this screen: a score change refreshes the totals,
        // and a delete request goes through reduceQuesGroupBtnClickWith, which keeps at least one
        // group.
        PaperAddQuesGroupView view = new PaperAddQuesGroupView(mContext, index, paperCreateType);
        // The language is read when the group is created; a later change of the language option
        // is passed on by the option's own listener. get(0) needs at least one selected option.
        // Any title other than the three listed is passed through unchanged.
        String selectLanguage = (String) ViewCreateHelp.getSelectOptionsArrayWith(paperLanguageView).get(0);//设置语言为中文英文等模式
        if (selectLanguage.equals("默认")) {
            selectLanguage = "Default";
        } else if (selectLanguage.equals("中文")) {
            selectLanguage = "Chinese";
        } else if (selectLanguage.equals("英文")) {
            selectLanguage = "English";
        }
        view.setCoursePackageId(coursePackageId);//设置课程包ID
        view.setCoursePackageUuid(coursePackageUuid);//设置课程包UUID
        view.setLanguageCode(selectLanguage);
        view.setCourseTreeNodeArray(courseTreeNodeArray);//设置课程树数组
        view.setListener(new PaperAddQuesGroupView.PaperAddQuesGroupViewListener() {
            @Override
            public void calculateScoreBlock() {
                calculateTotalScore();
            }

            @Override
            public void deleThisQuesGrop() {
                reduceQuesGroupBtnClickWith(view);
            }
        });
        return view;
    }

    //计算考试总分
    private void calculateTotalScore() {
        // Sums question counts and scores over all groups; NumberFormat uses the default locale
        // and drops a zero fraction, so a total of 10.0 shows as "10" and 12.5 as "12.5".
        int totalCount = 0;
        float totalScore = 0;
        for (int i = 0; i < quesGroupsView.getChildCount(); i++) {
            PaperAddQuesGroupView view = (PaperAddQuesGroupView) quesGroupsView.getChildAt(i);
            totalCount += view.getQuesCount();
            totalScore += view.getTotalScore();
        }
        totalScoreLabel.setText(NumberFormat.getInstance().format(totalScore));
        quesCountLabel.setText(totalCount + "");
    }

    /**
     * Description: 删除一个题组
     */
    private void reduceQuesGroupBtnClickWith(View view) {
        // At least one group must remain; a delete on the last group only shows a toast.
        if (quesGroupsView.getChildCount() > 1) {
            KeyboardUtils.close(this);
            quesGroupsView.removeView(view);
            layoutSubQuesGroupViewWith();
        } else {
            ToastUtils.showShort("至少要有一个题组");
        }
    }

    /* **************将视图上的数据转换为一个model至后台*************** */

    /**
     * Description: 发布保存试卷model
     */
    private PaperAddModel createSaveModel() {
        // id, userid and creationtime are sent as empty strings. The name and description are set
        // only when non-empty. The answer time must be digits, because Integer.parseInt throws
        // otherwise; saveBtnClick has already ensured it is not empty.
        PaperAddModel model = new PaperAddModel();
        model.setId("");
        model.setUserid("");
        model.setCreationtime("");

        if (Utils.isNotEmptyString(answerTimeTV.getText().toString())) {
            model.setTesttime(Integer.parseInt(answerTimeTV.getText().toString()));
        }
        if (Utils.isNotEmptyString(paperNameTV.getText().toString())) {
            model.setEname(paperNameTV.getText().toString());
        }
        if (Utils.isNotEmptyString(paperDescTV.getText().toString())) {
            model.setInstructions(paperDescTV.getText().toString());
        }

        // Flags are sent as "y" or "n" strings, decided by whether the first option of each row is
        // among the selected titles.
        if (ViewCreateHelp.getSelectOptionsArrayWith(shareOptionLinearLayout).contains("是")) {
            model.setShared("y");
        } else {
            model.setShared("n");
        }

        model.setDifficulty(selectDifficult);
        // Selected tags are joined with "/", for example "专科/本科" when two are kept.
        model.setLabels(ZMStringUtil.componentsJoinedByString(ViewCreateHelp.getSelectOptionsArrayWith(quesTagViewLinearLayout), "/"));
        model.setParentId(parentId);
        model.setCourseId(coursePackageId);
        model.setDelstate("n");
        if (ViewCreateHelp.getSelectOptionsArrayWith(openOptionLinearLayout).contains("开放")) {
            model.setState("y");
        } else {
            model.setState("n");
        }
        int totalnumber = 0;
        float totalScore = 0.0f;
        for (int i = 0; i < quesGroupsView.getChildCount(); i++) {// 遍历题组
            PaperAddQuesGroupView view = (PaperAddQuesGroupView) quesGroupsView.getChildAt(i);
            // Questions from every group are appended in group order to the model's own list,
            // which must already exist; the count and score are summed the same way as
            // calculateTotalScore.
            model.getQuestionList().addAll(view.getCurrentSaveQuesArr());
            totalnumber += view.getQuesCount();
            totalScore += view.getTotalScore();
        }
        model.setTnumber(totalnumber);// 试题数量
        model.setScore(totalScore);// 试卷分数
        return model;
    }

    /**
     * Description:保存试卷接口
     */
    private void loadSaveApiWith(String jsonStr) {
        // The fastjson string is parsed back into a map before building the body, so the request
        // carries the fields fastjson produced from the model.
        RequestBody body = Utils.createRequestBody(Utils.parseJSON2Map(jsonStr));
        App.getInstance().getApiService().postCreatePaper(body)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer())// 网络错误的异常转换
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {//在请求开始时，弹出载入画面
                        showDialog(getResources().getString(R.string.s_upload));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Flag 0 means success: the activity finishes, and the refresh event is
                        // still posted, since finish() does not stop this method. Any other flag
                        // shows the server message and keeps the form open for editing.
                        if (baseResponse.getFlag() == 0) {
                            ToastUtils.showShort("发布成功，试卷已添加到试卷列表");
                            finish();
                            EventBus.getDefault().post(new PaperListActivityRefresh());
                        } else {
                            ToastUtils.showShort(baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or conversion errors show a generic request-error toast and
                        // close the upload dialog; the form stays as it was.
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });

    }


}
