/*
 * Builds one question-group card for a paper being assembled, in one of three modes (Manual,
 * Random, OneClick) fixed at construction. In Random and OneClick modes, the type, subtype,
 * difficulty and chapter pickers call loadQuesSummaryList. That method fills apiDataArray from the
 * server and caps the count stepper at its size. At save time, getCurrentSaveQuesArr draws that
 * many questions at random from the pool. In Manual mode, the chosen questions arrive as a
 * QuesSelectBlockEvent on EventBus, matched to this card by its group index. Count edits, score
 * edits and manual-list rebuilds call the listener's calculateScoreBlock so the parent can total
 * scores.
 */
package com.zm.cloudschool.ui.activity.studyspace.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.Enum.PaperCreateType;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.studyspace.PaperAddModel;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.event.QuesSelectBlockEvent;
import com.zm.cloudschool.http.api.NormalApiService;
import com.zm.cloudschool.http.util.RetrofitClient;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.QuesSelectActivity;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.ChapterSelectAlertView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A RelativeLayout wrapper around the inflated card. The constructor registers it with EventBus
 * and onDetachedFromWindow unregisters it, so selection events reach it between those two points.
 */
public class PaperAddQuesGroupView extends RelativeLayout {
    private View view;
    private Context context;
    private PaperCreateType paperCreateType;
    private PaperAddQuesGroupViewListener listener;
    /**
     * Zero-based position among the groups. It is shown as index + 1 and compared with
     * QuesSelectBlockEvent.getGroupIndex() to route manual selections.
     */
    private int index;
    private View reduceQuesGroupBtn;//删除本题组
    private TextView indexTitleLabel;//题组序号标题

    private String languageCode;//语言代码
    private String coursePackageId;//课程Id
    private String coursePackageUuid;
    private String courseUuid;
    /**
     * Handed to the chapter picker only when the picker is first created, so it has to be set
     * before the first tap on the chapter button.
     */
    private List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeNodeArray;//筛选章节数据

    private View selectChapterView;//选择章节的view
    private View selectChapterBtn;//选择章节
    private ChapterSelectAlertView chapterSelectAlertView;//选择章节弹框

    private View selectTypeView;//选择题型View
    private View selectTypeBtn;//选择题型
    /**
     * Empty until the user picks a type. While empty, it blocks both the server query and manual
     * selection.
     */
    private String selectType;//当前选中题型

    private View selectSingleSeletTypeView;//选择题型分类View（单选、填空）
    private View selectSingleSeletTypeBtn;//选择题型分类
    /**
     * Sent to the server only when the type is single choice or fill-in. Picking either of those
     * types resets it to A1 or T1.
     */
    private String selectSingleSeletType;//当前选中题型分类

    private View selectDifficultView;//选择难度View
    private View selectDifficultBtn;//选择难度
    /**
     * Starts as the all-difficulties label, which loadQuesSummaryList sends as an empty
     * difficultys array.
     */
    private String selectDifficult;//当前选中难度

    private View quesCountBgView;//选题数量背景框
    private TextView quesMaxCountLabel;//最多几道题可选
    /**
     * After every successful fetch, setMaxValue is given the size of the fetched pool.
     */
    private CountAddReduceView quesCountView;//选题数量

    private View quesScoreBgView;//题目分数背景框
    /**
     * Holds the one score applied to every question in this group.
     */
    private CountAddReduceView quesScoreView;//题目分数view

    private LinearLayout manualQuestionsView;//手动选择的题目view
    private Button manualAddQuesBtn;//手动选题按钮

    /**
     * Source of the count in Manual mode. Each matching QuesSelectBlockEvent replaces it
     * wholesale, and the per-row remove buttons shrink it.
     */
    private List<QuestionDetailModel> manualSelectQuesArray = new ArrayList<>();//手动选择的题目
    /**
     * Pool from the last non-null fetch in Random and OneClick modes. It is cleared when Random
     * mode has no chapters selected.
     */
    private List<QuestionDetailModel> apiDataArray = new ArrayList<>();//接口返回的题目数组

    /**
     * Shared by the three list pickers. Each click replaces it, and the item handler dismisses
     * whichever popup it holds at that moment.
     */
    private QMUIPopup mNormalPopup;

    /**
     * Relabels the card and also changes which QuesSelectBlockEvent this view accepts. After
     * renumbering, events for the new index land here.
     */
    public void setIndex(int index){
        this.index = index;

        indexTitleLabel.setText("题组" + (index + 1));
    }

    public void setLanguageCode(String languageCode){
        this.languageCode = languageCode;
    }

    public void setCoursePackageId(String coursePackageId){
        this.coursePackageId = coursePackageId;
    }

    public void setCoursePackageUuid(String coursePackageUuid){
        this.coursePackageUuid = coursePackageUuid;
    }

    public void setCourseUuid(String courseUuid){
        this.courseUuid = courseUuid;
    }

    public void setCourseTreeNodeArray(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeNodeArray){
        this.courseTreeNodeArray = courseTreeNodeArray;
    }

    /**
     * Multiplies the question count by the per-question score. For example, 4 questions at a score
     * of 2.5 return 10.0; an empty score field returns 0.
     */
    public float getTotalScore(){
        float total = 0;

        int count = getQuesCount();

        //判断当前有没有填写分数
        if(Utils.isNotEmptyString(quesScoreView.getCountTextField().getText().toString())){
            // Text that is not a number makes parseFloat throw NumberFormatException.
            total = count * Float.parseFloat(quesScoreView.getCountTextField().getText().toString());
        }

        return total;
    }

    /**
     * Manual mode counts the chosen questions. Random and OneClick read the typed count, treating
     * an empty field as 0.
     */
    public int getQuesCount(){
        int quesCount = 0;

        if(paperCreateType == PaperCreateType.Manual){

            quesCount = manualSelectQuesArray.size();

        }else if(paperCreateType == PaperCreateType.Random || paperCreateType == PaperCreateType.OneClick){

            if(Utils.isNotEmptyString(quesCountView.getCountTextField().getText().toString())){
                quesCount = Integer.parseInt(quesCountView.getCountTextField().getText().toString());
            }

        }

        return quesCount;
    }

    public PaperAddQuesGroupViewListener getListener(){
        return this.listener;
    }

    public void setListener(PaperAddQuesGroupViewListener listener){
        this.listener = listener;
    }

    /**
     * Builds the save payload. Random and OneClick draw getQuesCount() questions at random from
     * apiDataArray, so two calls can return different questions; Manual copies the chosen list as
     * is.
     */
    public List<PaperAddModel.PaperAddQuesModel> getCurrentSaveQuesArr(){

        List<QuestionDetailModel> addQuesArr = new ArrayList<>();

        if(paperCreateType == PaperCreateType.Random || paperCreateType == PaperCreateType.OneClick){

            // If the typed count is at least the pool size, the whole pool is used; an empty pool
            // or a count of 0 yields no entries.
            addQuesArr.addAll(randomSelectCount(getQuesCount(), apiDataArray));

        }else{

            addQuesArr.addAll(manualSelectQuesArray);
        }

        List<PaperAddModel.PaperAddQuesModel> currentSaveQuesArr = new ArrayList<>();

        for(QuestionDetailModel ques : addQuesArr){

            PaperAddModel.PaperAddQuesModel paperAddQuesModel = new PaperAddModel.PaperAddQuesModel();

            paperAddQuesModel.setQuuid(ques.getUuid());

            // Every entry gets the same score, or 0 when the field is empty. For example, 3
            // questions at 2 give three entries of 2.0.
            if(Utils.isNotEmptyString(quesScoreView.getCountTextField().getText().toString())){
                paperAddQuesModel.setScore(Float.parseFloat(quesScoreView.getCountTextField().getText().toString()));
            }else{
                paperAddQuesModel.setScore(0);
            }

            currentSaveQuesArr.add(paperAddQuesModel);
        }

        return currentSaveQuesArr;
    }

    /**
     * Checks the count first and then the score. It shows one toast, naming the group as index +
     * 1, for the first failure found.
     */
    public boolean shouldSave(){
        boolean should = true;

        if(getQuesCount() == 0){
            should = false;

            ToastUtils.showShort("题组" + (index + 1) + "未选择问题");
        }else{
            // The empty check comes first, so parseFloat never sees an empty string. A score of 0
            // or less is rejected.
            if(Utils.isEmptyString(quesScoreView.getCountTextField().getText().toString()) || Float.parseFloat(quesScoreView.getCountTextField().getText().toString()) <= 0){
                should = false;

                ToastUtils.showShort("题组" + (index + 1) + "未设置每题分值");
            }
        }

        return should;
    }

    /**
     * Returns the inflated card content, not this wrapper layout.
     */
    public View getView(){
        return this.view;
    }

    /**
     * The mode is fixed here and no member changes it later, so the visibility chosen by
     * configViewHidden holds for the life of the view.
     */
    public PaperAddQuesGroupView(Context context, int index, PaperCreateType paperCreateType) {
        super(context);

        // Registered at construction so that manual choices made in QuesSelectActivity can come
        // back through onGetMessage.
        EventBus.getDefault().register(this);

        //margin
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Leaves a 10dp gap below each group card.
        layoutParams.setMargins(0, 0, 0, ScreenUtils.dip2px(context, 10));
        setLayoutParams(layoutParams);

        this.selectType = "";
        this.selectSingleSeletType = "";
        // Matches the label that loadQuesSummaryList treats as no difficulty filter.
        this.selectDifficult = "全部难度";//默认全部难度

        this.context = context;
        this.index = index;
        this.paperCreateType = paperCreateType;

        // Inflated without a parent, so explicit layout params are set before addView.
        view = LayoutInflater.from(context).inflate(R.layout.layout_paperadd_ques_group_view, null, false);

        ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(viewLayoutParams);

        addView(view);

        // configView has to run first, because configManualQues and configViewHidden use the views
        // it looks up. The listener is still null at this point, so no score recalculation fires
        // yet.
        configView();

        configManualQues();

        configViewHidden();

    }

    /**
     * 刷新展示手动选择的题目
     */
    private void configManualQues(){

        // Rebuilds every row from the list. This keeps the displayed numbers and the indexes
        // captured by the remove buttons in line with the list after each change.
        manualQuestionsView.removeAllViews();

        for(int i = 0; i < manualSelectQuesArray.size(); i++){

            View quesView = createSingleManualSelectQuesWithIndex(i, manualSelectQuesArray.get(i).getTopicdry());

            manualQuestionsView.addView(quesView);
        }

        // Lets the parent recompute totals after any change to the manual list.
        if(listener != null){

            listener.calculateScoreBlock();

        }
    }

    /**
     * Inflates one numbered row. Tapping its button removes the question at this index and
     * rebuilds the whole list, so the captured index never points past a shifted list.
     */
    private View createSingleManualSelectQuesWithIndex(int index, String title){

        View quesView = LayoutInflater.from(context).inflate(R.layout.layout_single_manual_select_ques, null, false);

        quesView.findViewById(R.id.optionBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                manualSelectQuesArray.remove(index);

                configManualQues();
            }
        });

        TextView quesLabel = (TextView) quesView.findViewById(R.id.quesLabel);

        // Shown 1-based; for example, index 0 with title X reads "1. X".
        quesLabel.setText((index + 1) + ". " + title);

        return quesView;
    }

    /**
     * Hides rows that do not apply to the mode. Manual hides subtype, difficulty and count; every
     * mode except Random hides the chapter row; Random and OneClick hide the manual list and its
     * button. The score row stays visible in every mode.
     */
    private void configViewHidden(){

        if(paperCreateType == PaperCreateType.Manual){

            selectSingleSeletTypeView.setVisibility(GONE);//选择题型分类
            selectDifficultView.setVisibility(GONE);//选择难度View
            quesCountBgView.setVisibility(GONE);//选题数量背景框

        }

        if(paperCreateType != PaperCreateType.Random){

            selectChapterView.setVisibility(GONE);//选择章节View
        }

        if(paperCreateType == PaperCreateType.OneClick || paperCreateType == PaperCreateType.Random){

            manualQuestionsView.setVisibility(GONE);//手动选择题目列表
            manualAddQuesBtn.setVisibility(GONE);//手动选题按钮
        }

        // Runs last so that, outside Manual mode, the subtype row reflects the current type; with
        // no type yet it is hidden.
        configQuestionsConfig();//配置题目设置
    }

    /**
     * In Random and OneClick, shows the subtype row only for single choice or fill-in. In Manual
     * mode it does nothing, leaving the row hidden by configViewHidden.
     */
    private void configQuestionsConfig(){

        if(paperCreateType != PaperCreateType.Manual){

            if(selectType.equals("单选题") || selectType.equals("填空题")){

                selectSingleSeletTypeView.setVisibility(VISIBLE);

            }else{

                selectSingleSeletTypeView.setVisibility(GONE);
            }
        }
    }

    /**
     * Looks up every child view, builds the two steppers in code and wires their listeners. Every
     * view field used by the other methods is assigned here.
     */
    private void configView(){

        indexTitleLabel = (TextView) view.findViewById(R.id.indexTitleLabel);

        indexTitleLabel.setText("题组" + (index + 1));

        //删除本题组
        reduceQuesGroupBtn = view.findViewById(R.id.reduceQuesGroupBtn);
        // The card does not remove itself; removal is left to the listener.
        reduceQuesGroupBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){

                    listener.deleThisQuesGrop();
                }
            }
        });

        //选择章节
        selectChapterView = view.findViewById(R.id.selectChapterView);
        selectChapterBtn = view.findViewById(R.id.selectChapterBtn);
        selectChapterBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //选择章节
                selectChapterBtnClick();
            }
        });

        //选择题型
        selectTypeView = view.findViewById(R.id.selectTypeView);
        selectTypeBtn = view.findViewById(R.id.selectTypeBtn);
        selectTypeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectTypeBtnClick();
            }
        });

        //选择题型分类（单选、填空）
        selectSingleSeletTypeView = view.findViewById(R.id.selectSingleSeletTypeView);
        selectSingleSeletTypeBtn = view.findViewById(R.id.selectSingleSeletTypeBtn);
        selectSingleSeletTypeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击选择题型分类
                selectSingleSeletTypeBtnClick();
            }
        });

        // Looked up on this layout rather than on view, which still resolves because view has
        // already been added as a child. The help text depends on the current type and is empty
        // for any type other than single choice or fill-in.
        findViewById(R.id.quesSubTypeExplainBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String message = "";
                if(selectType.equals("单选题")){

                    message = "A1型题（单句型最佳选择题）：每道试题由1个题干和5个供选择的备选答案组成。题干以叙述式单句出现，备选答案中只有1个是最佳选择，称为正确答案，其余4个均为干扰答案。干扰答案或是完全不正确，或是部分正确。\n" +
                            "\nA2型题（病例摘要型最佳选择题）：试题结构是由1个简要病历作为题干、5个供选择的备选答案组成，备选答案中只有1个是最佳选择。\n" +
                            "\nA3型题（病例组型最佳选择题）：试题结构是开始叙述一个以患者为中心的临床情景，然后提出2个～3个相关问题，每个问题均与开始的临床情景有关，但测试要点不同，且问题之间相互独立。\n" +
                            "\nA4型题（病例串型最佳选择题）：开始叙述一个以单一病人或家庭为中心的临床情景，然后提出3个～6个相关问题。当病情逐渐展开时，可以逐步增加新的信息。有时陈述了一些次要的或有前提的假设信息，这些信息与病例中叙述的具体病人并不一定有联系。提供信息的顺序对回答问题是非常重要的。每个问题均与开始的临床情景有关，又与随后的改变有关。回答这样的试题一定要以试题提供的信息为基础。\n" +
                            "\nB1型题（标准配伍题）：试题开始是5个备选答案，备选答案后提出至少2道试题，要求应试者为每一道试题选择一个与其关系密切的答案。在一组试题中，每个备选答案可以选用一次，也可以选用数次，但也可以一次不选用。";

                }else if(selectType.equals("填空题")){

                    message = "自动阅卷将按照下列题型条件进行判断\n" +
                            "\nT1型题：该题型需完全按照答案顺序填写，若有多个答案，需依次按照答案顺序所答题。\n" +
                            "\nT2型题：该题型无需按照答案顺序所填写，若有多个答案，答题时每个答题框都可填写若干答案中的其一。";
                }

                new QMUIDialog.MessageDialogBuilder(context)
                        .setMessage(message)
                        .addAction("关闭", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        //选择题目难度
        selectDifficultView = view.findViewById(R.id.selectDifficultView);
        selectDifficultBtn = view.findViewById(R.id.selectDifficultBtn);
        selectDifficultBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //选择题目难度
                selectDifficultBtnClick();
            }
        });

        //选题数量
        quesCountBgView = view.findViewById(R.id.quesCountBgView);

        quesMaxCountLabel = (TextView) view.findViewById(R.id.quesMaxCountLabel);

        // The count stepper is created in code and placed in its container. Its text watcher is
        // how typed counts reach the parent's totals.
        quesCountView = new CountAddReduceView(context);

        LinearLayout quesCountViewContainer = view.findViewById(R.id.quesCountViewContainer);
        quesCountViewContainer.addView(quesCountView);

        // Each change to the count text asks the parent to recompute totals.
        quesCountView.getCountTextField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(listener != null){

                    listener.calculateScoreBlock();
                }
            }
        });

        //每题分数背景
        quesScoreBgView = view.findViewById(R.id.quesScoreBgView);
        quesScoreView = new CountAddReduceView(context);
        // Half-point steps, so scores such as 1.5 are reachable with the buttons.
        quesScoreView.setStepValue(0.5f);

        LinearLayout quesScoreViewContainer = view.findViewById(R.id.quesScoreViewContainer);
        quesScoreViewContainer.addView(quesScoreView);

        // Each change to the score text asks the parent to recompute totals.
        quesScoreView.getCountTextField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(listener != null){

                    listener.calculateScoreBlock();
                }
            }
        });

        //手动选择题目列表
        manualQuestionsView = (LinearLayout) view.findViewById(R.id.manualQuestionsView);

        //手动选题按钮
        manualAddQuesBtn = (Button) view.findViewById(R.id.manualAddQuesBtn);
        manualAddQuesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                manualAddQuesBtnClick();
            }
        });

    }

    /**
     * 选中章节
     */
    private void selectChapterBtnClick(){

        // Created once and reused, so the selection survives reopening. The course tree is passed
        // only at this point.
        if(chapterSelectAlertView == null){
            chapterSelectAlertView = new ChapterSelectAlertView(context);

            chapterSelectAlertView.configDataArray(courseTreeNodeArray);

            chapterSelectAlertView.setListener(new ChapterSelectAlertView.ChapterSelectAlertViewListener() {
                @Override
                public void saveClickBlock(List<String> list) {

                    // A null list leaves the label and the pool untouched.
                    if(list != null){
                        TextView titleTV = (TextView) selectChapterBtn.findViewById(R.id.titleTV);

                        titleTV.setText("已选" + list.size() + "章节");

                        // Refetches the pool so the available count matches the new chapters.
                        if(paperCreateType != PaperCreateType.Manual){
                            //更新题目数据
                            loadQuesSummaryList();
                        }
                    }
                }
            });
        }

        chapterSelectAlertView.show();
    }

    /**
     * Fetches the question pool for the current filters and resets the count limit to the pool
     * size. It returns at once when no type has been chosen.
     */
    private void loadQuesSummaryList(){

        if(Utils.isEmptyString(selectType)){
            return;
        }

        // Random mode requires chapters. With none selected, it empties the pool and sets the max
        // count to 0 instead of querying.
        if(paperCreateType == PaperCreateType.Random){
            //判断是否选中章节
            if(chapterSelectAlertView == null || Utils.isEmptyList(chapterSelectAlertView.getmSelectIdArr())){
                apiDataArray.clear();

                quesMaxCountLabel.setText("(" + 0 + "道题可选)");

                quesCountView.setMaxValue(0);

                return;
            }
        }

        Map<String, Object> params = new HashMap<>();

        params.put("type", selectType);//题型

        params.put("courseId", coursePackageId);

        params.put("language", languageCode);

        // The all-difficulties label maps to an empty array; any other choice is sent as a
        // one-element array.
        if(!selectDifficult.equals("全部难度")){

            params.put("difficultys", new String[]{selectDifficult});
        }else{
            params.put("difficultys", new String[]{});
        }

        //题型子分类
        if(selectType.equals("单选题") || selectType.equals("填空题")){

            // Only single choice and fill-in send a topics filter, and only when the subtype is
            // not the all label.
            if(!selectSingleSeletType.equals("全部")){
                params.put("topics", new String[]{selectSingleSeletType});//单选题：A1 (A1、A2、A3、A4、B1) 填空题:T1(T1、T2)
            }
        }

        if(chapterSelectAlertView != null){
            if(Utils.isNotEmptyList(chapterSelectAlertView.getmSelectIdArr())){
                params.put("parentIds", chapterSelectAlertView.getmSelectIdArr());//选中的章节，可多选，所以传数组。
            }
        }

        RequestBody body = Utils.createRequestBody(params);

        // Scheduling and error mapping come from RxUtils. The loading dialog needs the context to
        // be a BaseActivity; otherwise the cast throws ClassCastException.
        RetrofitClient.getInstance().create(NormalApiService.class).getQuesSummaryList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        ((BaseActivity)context).showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<List<QuestionDetailModel>>() {
                    @Override
                    public void onNext(List<QuestionDetailModel> t) {

                        // A null response keeps the previous pool and limit.
                        if(t != null){
                            // Replaced rather than appended, so successive filter changes never
                            // mix pools.
                            apiDataArray.clear();

                            apiDataArray.addAll(t);

                            quesMaxCountLabel.setText("("+ apiDataArray.size() +"道题可选)");

                            // The stepper cap tracks the pool size; for example, 12 fetched
                            // questions give a max of 12 and a label showing 12.
                            quesCountView.setMaxValue(apiDataArray.size());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // The dialog is dismissed here as well as in onComplete, because an RxJava
                        // error ends the stream without calling onComplete.
                        ToastUtils.showShort(R.string.s_request_error);
                        ((BaseActivity)context).dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        ((BaseActivity)context).dissMissDialog();
                    }
                });
    }

    /**
     * Returns null for a null source. It returns an empty list for an empty source or a count of 0
     * or less, and the whole source when the count reaches its size. Otherwise it returns count
     * distinct items.
     */
    private List randomSelectCount(int count, List sourceArr){

        if(sourceArr == null){
            return null;
        }

        List newArr = new ArrayList<>();

        if(sourceArr.size() > 0 && count > 0){

            if(count < sourceArr.size()){//如果选择的数量小于 原数组长度，就随机选取

                Set<Object> set = new HashSet<>();

                // Draws with replacement and lets the set drop repeats until enough distinct items
                // are held. For example, picking 3 from 10 may take 4 draws if one index repeats.
                // HashSet order, not draw order, decides the order of the result.
                while (set.size() < count) {
                    set.add(sourceArr.get((int) (Math.random() * sourceArr.size())));
                }

                newArr.addAll(set);

            }else{
                newArr.addAll(sourceArr);
            }
        }

        return newArr;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler rebuilds views. Every registered group
     * receives each event, so the index check keeps other cards from taking the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(QuesSelectBlockEvent event) {

        if(event != null){
            if(event.getSelectArr() != null){
                //更新状态
                if(event.getGroupIndex() == index){

                    //更新手动选择的数据
                    manualSelectQuesArray.clear();

                    // The event carries the complete selection, so the list is replaced rather
                    // than merged.
                    manualSelectQuesArray.addAll(event.getSelectArr());

                    configManualQues();
                }
            }
        }
    }

    /**
     * 手动选题点击
     */
    private void manualAddQuesBtnClick(){

        // Requires a type, because the type is passed to the selection screen.
        if(Utils.isEmptyString(selectType)){
            ToastUtils.showShort("未选择试题类型");
            return;
        }

        // The context has to be an Activity. No activity result is read here; manual selections
        // reach this view only through onGetMessage.
        Intent intent = new Intent((Activity)context, QuesSelectActivity.class);

        intent.putExtra("addQuesGroupIndex", index);//当前题组序号
        intent.putExtra("coursePackageId", coursePackageId);//课程Id
        intent.putExtra("coursePackageUuid", coursePackageUuid);
        intent.putExtra("selectType", selectType);//当前选中题型
        // Passes the current picks. The cast succeeds because the field is an ArrayList, which is
        // Serializable.
        intent.putExtra("alreadySelectArr", (Serializable)manualSelectQuesArray);//当前已选中题目列表

        ((Activity)context).startActivity(intent);
    }

    /**
     * 点击选择难度
     */
    private void selectDifficultBtnClick(){

        // Selecting an item updates the label and the filter, and refetches the pool outside
        // Manual mode.
        List<String> dataList = new ArrayList<>();
        dataList.add("简单");
        dataList.add("一般");
        dataList.add("困难");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_list_item, dataList);

        int width = ScreenUtils.dip2px(context, 90f);
        int height = ScreenUtils.dip2px(context, 250f);

        mNormalPopup = QMUIPopups.listPopup(context,
                width,
                height,
                adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        String text = dataList.get(position);

                        TextView titleTV = (TextView) selectDifficultBtn.findViewById(R.id.titleTV);

                        titleTV.setText(text);

                        selectDifficult = text;

                        if(paperCreateType != PaperCreateType.Manual){

                            //更新题目数据
                            loadQuesSummaryList();
                        }

                        if(mNormalPopup != null){
                            mNormalPopup.dismiss();
                        }
                    }
                });

        //设置箭头
        ImageView arrowImgView = (ImageView) selectDifficultBtn.findViewById(R.id.arrowImgView);

        // The arrow points up while the popup is open; the dismiss listener turns it back down.
        arrowImgView.setImageResource(R.mipmap.icon_tp_up_arrow);

        mNormalPopup.onDismiss(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImgView.setImageResource(R.mipmap.icon_tp_down_arrow);
            }
        });

        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        mNormalPopup.shadow(true);
        mNormalPopup.show(selectDifficultBtn);
    }

    /**
     * 点击选择题型子分类（单选、填空）
     */
    private void selectSingleSeletTypeBtnClick(){

        // The options depend on the current type; for any other type the list is empty.
        List<String> dataList = new ArrayList<>();

        if(selectType.equals("单选题")){
            dataList.add("A1");
            dataList.add("A2");
            dataList.add("A3");
            dataList.add("A4");
            dataList.add("B1");

        }else if(selectType.equals("填空题")){

            dataList.add("T1");
            dataList.add("T2");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_list_item, dataList);

        int width = ScreenUtils.dip2px(context, 90f);
        int height = ScreenUtils.dip2px(context, 250f);

        mNormalPopup = QMUIPopups.listPopup(context,
                width,
                height,
                adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        String text = dataList.get(position);

                        TextView titleTV = (TextView) selectSingleSeletTypeBtn.findViewById(R.id.titleTV);

                        titleTV.setText(text);

                        selectSingleSeletType = text;

                        // Reapplies row visibility before the refetch.
                        configQuestionsConfig();

                        if(paperCreateType != PaperCreateType.Manual){
                            //更新题目数据
                            loadQuesSummaryList();
                        }

                        if(mNormalPopup != null){
                            mNormalPopup.dismiss();
                        }
                    }
                });

        //设置箭头
        ImageView arrowImgView = (ImageView) selectSingleSeletTypeBtn.findViewById(R.id.arrowImgView);

        arrowImgView.setImageResource(R.mipmap.icon_tp_up_arrow);

        mNormalPopup.onDismiss(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImgView.setImageResource(R.mipmap.icon_tp_down_arrow);
            }
        });

        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        mNormalPopup.shadow(true);
        mNormalPopup.show(selectSingleSeletTypeBtn);
    }

    /**
     * 选择题型
     */
    private void selectTypeBtnClick(){

        // Selecting an item stores the label text itself as the type, which is later sent to the
        // server and compared by string equality.
        List<String> dataList = new ArrayList<>();
        dataList.add("单选题");
        dataList.add("多选题");
        dataList.add("判断题");
        dataList.add("填空题");
        dataList.add("名词解释");
        dataList.add("简答题");
        dataList.add("病例分析");
        dataList.add("病史采集");
        dataList.add("操作题");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_list_item, dataList);

        int width = ScreenUtils.dip2px(context, 90f);
        int height = ScreenUtils.dip2px(context, 250f);

        mNormalPopup = QMUIPopups.listPopup(context,
                width,
                height,
                adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        String text = dataList.get(position);

                        TextView titleTV = (TextView) selectTypeBtn.findViewById(R.id.titleTV);

                        titleTV.setText(text);

                        selectType = text;

                        // Picking single choice or fill-in resets the subtype to its first option
                        // and updates the subtype button label. Other types keep the old subtype
                        // value, which the query then ignores.
                        if(text.equals("单选题")){
                            selectSingleSeletType = "A1";

                            TextView selectSingleSeletTypeBtnTitle = (TextView) selectSingleSeletTypeBtn.findViewById(R.id.titleTV);
                            selectSingleSeletTypeBtnTitle.setText("A1");
                        }

                        if(text.equals("填空题")){
                            selectSingleSeletType = "T1";

                            TextView selectSingleSeletTypeBtnTitle = (TextView) selectSingleSeletTypeBtn.findViewById(R.id.titleTV);
                            selectSingleSeletTypeBtnTitle.setText("T1");
                        }

                        // Shows or hides the subtype row for the new type before the refetch.
                        configQuestionsConfig();

                        if(paperCreateType != PaperCreateType.Manual){

                            //更新题目数据
                            loadQuesSummaryList();
                        }

                        if(mNormalPopup != null){
                            mNormalPopup.dismiss();
                        }
                    }
                });

        //设置箭头
        ImageView arrowImgView = (ImageView) selectTypeBtn.findViewById(R.id.arrowImgView);

        arrowImgView.setImageResource(R.mipmap.icon_tp_up_arrow);

        mNormalPopup.onDismiss(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImgView.setImageResource(R.mipmap.icon_tp_down_arrow);
            }
        });

        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        mNormalPopup.shadow(true);
        mNormalPopup.show(selectTypeBtn);
    }

    /**
     * Callbacks to the parent: one for deleting this group, and one for recomputing score totals
     * after count, score or manual-list changes.
     */
    public interface PaperAddQuesGroupViewListener {

        void deleThisQuesGrop();//删除本题组

        void calculateScoreBlock();//计算分值统计
    }
}
