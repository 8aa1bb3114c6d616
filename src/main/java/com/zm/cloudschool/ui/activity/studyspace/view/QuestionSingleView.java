/*
 * Renders one question from a QuestionDetailModel into an inflated view and keeps the learner's
 * answers in that model. The constructor binds the widgets through configView. Then setBean calls
 * configData, which builds the header text, a grid of related slides, images, audio and video, and
 * one row per QuestionTitle laid out for the question type. Option clicks and text edits write
 * answers back into the titles. confirmBtnClick checks those answers, reveals the analysis, locks
 * the rows and notifies the listener. The mode flags decide what is editable or visible and must
 * be set before setBean, because configData reads them while building.
 */
package com.zm.cloudschool.ui.activity.studyspace.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.Enum.CorrectState;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.TPAudioPlayerBean;
import com.zm.cloudschool.http.api.NormalApiService;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RetrofitClient;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.QuestionDetailModelHelp;
import com.zm.cloudschool.ui.activity.studyspace.TPAudioPlayerActivity;
import com.zm.cloudschool.ui.activity.studyspace.TPVideoPlayerActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.fragment.home.TPWebViewActivity;
import com.zm.cloudschool.utils.KeyBoardUtil;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * The rows in subAllQuesLayout are added in the same order as getQuestionTitleList(), so child i
 * always belongs to title i; saveMyAnswer and confirmBtnClick look rows up by that index.
 */
public class QuestionSingleView {
    // 数据
    private Context context;
    /**
     * Root view whose descendants configView looks up by id; it must contain every id used there
     * or those lookups return null.
     */
    private View view;
    /**
     * Both read and written: answers, confirmation flags, qtcorrect and qtscore are stored on this
     * object and its titles.
     */
    private QuestionDetailModel bean;
    /**
     * The mode flags are independent booleans, and several may be true at once; each check below
     * tests them in a fixed order, so when flags conflict the later check decides (for example,
     * row locking in configSubQuestions).
     */
    private boolean mode_Preview;
    private boolean mode_Analysis;
    private boolean mode_Exam;
    private boolean mode_Correcting;
    private boolean mode_Corrected;
    /**
     * examUuid and studentUuid are only sent as request parameters when a slide is opened in exam
     * or grading modes.
     */
    private String examUuid;
    private String studentUuid;

    // 事件
    public interface QuestionSingleViewListener {
        /**
         * Called after a sub-question's analysis panel becomes visible; never called in exam mode,
         * because showAnalysisViewWithAnalysisView returns early there.
         */
        void analysisViewShowBlock();
        /**
         * isConfirm is true when the confirm button was pressed or an option was tapped, and false
         * when a confirm runs because a saved answer is being restored while rows are built.
         */
        void confirmBtnClickBlock(boolean isConfirm);
    }
    private QuestionSingleViewListener listener;

    // UI
    private NestedScrollView scrollView;
    private LinearLayout correctingSelectViewContainer;
    private CorrectingSelectView correctingSelectView;
    private TextView typeTV;
    private TextView mainQuesContentTV;
    private RecyclerView relSourceRecyclerView;
    private LinearLayout subAllQuesLayout;
    private TextView confirmTV;
    /**
     * Raw list holding mixed bean types (slides, images, audio, video); the adapter and the click
     * handler branch on instanceof, so its order decides grid positions.
     */
    private List relSourseArray = new ArrayList();
    /**
     * Kept so configData can detach the previous watcher before binding a new one; otherwise each
     * rebind would stack another watcher on the same score field.
     */
    private TextWatcher scoreTextWatcher;

    public QuestionSingleViewListener getListener() {
        return listener;
    }

    public void setListener(QuestionSingleViewListener listener) {
        this.listener = listener;
    }

    public boolean isMode_Preview() {
        return mode_Preview;
    }

    public void setMode_Preview(boolean mode_Preview) {
        this.mode_Preview = mode_Preview;
    }

    public boolean isMode_Analysis() {
        return mode_Analysis;
    }

    public void setMode_Analysis(boolean mode_Analysis) {
        this.mode_Analysis = mode_Analysis;
    }

    public boolean isMode_Exam() {
        return mode_Exam;
    }

    public void setMode_Exam(boolean mode_Exam) {
        this.mode_Exam = mode_Exam;
    }

    public boolean isMode_Correcting() {
        return mode_Correcting;
    }

    public void setMode_Correcting(boolean mode_Correcting) {
        this.mode_Correcting = mode_Correcting;

        // Only toggles the grading container here; the grade and score controls are wired in
        // configData, so this must be set before setBean for them to bind.
        if (mode_Correcting) {
            correctingSelectViewContainer.setVisibility(View.VISIBLE);
        } else {
            correctingSelectViewContainer.setVisibility(View.GONE);
        }
    }

    public boolean isMode_Corrected() {
        return mode_Corrected;
    }

    public void setMode_Corrected(boolean mode_Corrected) {
        this.mode_Corrected = mode_Corrected;

        // Shares the same container as correcting mode, so turning either flag off hides the
        // controls for both.
        if (mode_Corrected) {
            correctingSelectViewContainer.setVisibility(View.VISIBLE);
        } else {
            correctingSelectViewContainer.setVisibility(View.GONE);
        }

        // Forwards the flag so the selector can change its own look; the stored grade itself is
        // pushed later by configData through configCorrectedWith.
        this.correctingSelectView.setMode_Corrected(mode_Corrected);
    }

    public String getExamUuid() {
        return examUuid;
    }

    public void setExamUuid(String examUuid) {
        this.examUuid = examUuid;
    }

    public String getStudentUuid() {
        return studentUuid;
    }

    public void setStudentUuid(String studentUuid) {
        this.studentUuid = studentUuid;
    }

    public QuestionDetailModel getBean() {
        return bean;
    }

    /**
     * Every call rebuilds the whole view from the new bean; passing null leaves the old content in
     * place because configData returns at once.
     */
    public void setBean(QuestionDetailModel bean) {
        this.bean = bean;
        this.configData();
    }

    /**
     * configView runs here, so the mode setters that touch correctingSelectViewContainer are only
     * safe after construction.
     */
    public QuestionSingleView(Context context, View view) {
        this.context = context;
        this.view = view;
        this.configView();
    }

    /**
     * Refills the shared list in a fixed order (slides, then images, audio, video) so grid
     * position maps straight back to the item on click.
     */
    private void initRelSourceRecyclerViewAadapter() {
        this.relSourseArray.clear();

        if (Utils.isNotEmptyList(this.bean.getQuestionSlideList())) {
            this.relSourseArray.addAll(this.bean.getQuestionSlideList());
        }
        if (Utils.isNotEmptyList(this.bean.getQuestionImgList())) {
            this.relSourseArray.addAll(this.bean.getQuestionImgList());
        }
        if (Utils.isNotEmptyList(this.bean.getQuestionAudioList())) {
            this.relSourseArray.addAll(this.bean.getQuestionAudioList());
        }
        if (Utils.isNotEmptyList(this.bean.getQuestionVideoList())) {
            this.relSourseArray.addAll(this.bean.getQuestionVideoList());
        }

        // Each cell shows a type label, plus either the resource's own image (slides and images)
        // or a fixed icon (audio and video).
        CommonAdapter adapter = new CommonAdapter(this.relSourseArray, this.context, R.layout.item_exercise_ques_relsource_item) {
            @Override
            public void bindHolder(CommonHolder holder, Object item, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.imageView);
                TextView typeTV = (TextView) holder.getView(R.id.typeTV);

                if (item instanceof QuestionDetailModel.RelSideBean) {
                    QuestionDetailModel.RelSideBean bean = (QuestionDetailModel.RelSideBean) item;

                    holder.setText(R.id.typeTV, "标本");
                    holder.setImgWithUrl(R.id.imageView, bean.getSlides().getSildeImage());
                } else if (item instanceof QuestionDetailModel.RelImageBean) {
                    QuestionDetailModel.RelImageBean bean = (QuestionDetailModel.RelImageBean) item;

                    holder.setText(R.id.typeTV, "图片");
                    holder.setImgWithUrl(R.id.imageView, bean.getPath());
                } else if (item instanceof QuestionDetailModel.RelAudioBean) {
                    QuestionDetailModel.RelAudioBean bean = (QuestionDetailModel.RelAudioBean) item;

                    holder.setText(R.id.typeTV, "音频");
                    holder.setImg(R.id.imageView, R.mipmap.icon_audio_icon);
                } else if (item instanceof QuestionDetailModel.RelVideoBean) {
                    QuestionDetailModel.RelVideoBean bean = (QuestionDetailModel.RelVideoBean) item;

                    holder.setText(R.id.typeTV, "视频");
                    holder.setImg(R.id.imageView, R.mipmap.icon_video_icon);
                }
            }
        };

        adapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses the click position as an index into the same list the adapter was built
                // from, so the item always matches the tapped cell.
                Object item = QuestionSingleView.this.relSourseArray.get(position);

                if (item instanceof QuestionDetailModel.RelSideBean) {
                    QuestionDetailModel.RelSideBean bean = (QuestionDetailModel.RelSideBean) item;

                    openSideWithSlideUuid(bean.getSlides().getUuid());
                } else if (item instanceof QuestionDetailModel.RelImageBean) {
                    QuestionDetailModel.RelImageBean bean = (QuestionDetailModel.RelImageBean) item;

                    // Passes the whole image list, not just the tapped image, so the previewer can
                    // page through all images starting at the tapped one.
                    lookImageClickWith(bean, QuestionSingleView.this.bean.getQuestionImgList());
                } else if (item instanceof QuestionDetailModel.RelAudioBean) {
                    QuestionDetailModel.RelAudioBean bean = (QuestionDetailModel.RelAudioBean) item;
                    TPAudioPlayerBean playModel = new TPAudioPlayerBean();
                    // Relative paths are turned into full URLs by Utils.urlAddHost before being
                    // handed to the player.
                    playModel.setAudioUrl(Utils.urlAddHost(bean.getPath()));
                    Intent intent = new Intent(QuestionSingleView.this.context, TPAudioPlayerActivity.class);
                    intent.putExtra("playModel", playModel);
                    QuestionSingleView.this.context.startActivity(intent);
                } else if (item instanceof QuestionDetailModel.RelVideoBean) {
                    QuestionDetailModel.RelVideoBean bean = (QuestionDetailModel.RelVideoBean) item;
                    // Video reuses TPAudioPlayerBean and its audioUrl field as the carrier for the
                    // URL; only the target activity differs from the audio branch.
                    TPAudioPlayerBean playModel = new TPAudioPlayerBean();
                    playModel.setAudioUrl(Utils.urlAddHost(bean.getPath()));
                    Intent intent = new Intent(QuestionSingleView.this.context, TPVideoPlayerActivity.class);
                    intent.putExtra("playModel", playModel);
                    QuestionSingleView.this.context.startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        this.relSourceRecyclerView.setAdapter(adapter);
    }

    private void configView() {
        this.scrollView = view.findViewById(R.id.scrollView);
        this.typeTV = view.findViewById(R.id.typeTV);
        this.mainQuesContentTV = view.findViewById(R.id.mainQuesContentTV);
        this.relSourceRecyclerView = view.findViewById(R.id.relSourceRecyclerView);
        // Four columns per row; a question with five resources therefore shows a full first row
        // and one cell on the second.
        this.relSourceRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 4));
        this.subAllQuesLayout = view.findViewById(R.id.subAllQuesLayout);
        this.confirmTV = view.findViewById(R.id.confirmTV);
        // A manual press always passes true, so the listener is told to move on after
        // confirmation.
        this.confirmTV.setOnClickListener(v -> {
            confirmBtnClick(true);
        });

        // Created once per instance and reused across setBean calls; it stays hidden until a
        // correcting or corrected mode setter shows it.
        this.correctingSelectView = new CorrectingSelectView(this.context);
        this.correctingSelectViewContainer = view.findViewById(R.id.correctingSelectViewContainer);
        this.correctingSelectViewContainer.addView(this.correctingSelectView);
        this.correctingSelectViewContainer.setVisibility(View.GONE);
    }

    public void saveMyAnswer() {
        // Blank-filling questions: rebuilds each unconfirmed title's answer from its row's inputs,
        // leaving confirmed titles untouched so their stored answer cannot change.
        if (this.bean != null && this.bean.getType().equals("填空题") && Utils.isNotEmptyList(this.bean.getQuestionTitleList())) {
            for (int i = 0; i < this.bean.getQuestionTitleList().size(); i++) {
                QuestionDetailModel.QuestionTitle title = this.bean.getQuestionTitleList().get(i);
                if (!title.isZm_myAnswerConfirm()) {
                    // Relies on row i being title i; when a title's row has not been added yet,
                    // getChildAt returns null.
                    LinearLayout subQuesLayout = (LinearLayout) this.subAllQuesLayout.getChildAt(i);
                    LinearLayout optionsLayout = subQuesLayout.findViewById(R.id.optionsLayout);

                    if (optionsLayout != null) {
                        // Clearing first means the answer is rebuilt from scratch on every
                        // keystroke rather than appended to the previous text.
                        title.setZm_myAnswer("");
                        for (int j = 0; j < optionsLayout.getChildCount(); j++) {
                            View child = optionsLayout.getChildAt(j);
                            EditText fillInputET = child.findViewById(R.id.fillInputET);
                            String myAnswer = "";

                            if (!TextUtils.isEmpty(fillInputET.getText())) {
                                myAnswer = fillInputET.getText().toString().trim();
                            }
                            // An empty blank is stored as a single space so it still takes its
                            // position; with two blanks where only the second is filled, the first
                            // entry stays a space instead of vanishing and shifting the second
                            // into its place.
                            if (!Utils.isNotEmptyString(myAnswer)) {
                                myAnswer = " ";
                            }

                            title.zm_appendMyAnswer(myAnswer, false);
                        }
                    }
                }
            }
        }

        // Free-text types: each unconfirmed title's answer becomes the trimmed text of its single
        // input box, with empty text stored as empty.
        if (this.bean != null && (this.bean.getType().equals("名词解释") || this.bean.getType().equals("简答题") || this.bean.getType().equals("病例分析") || this.bean.getType().equals("病史采集"))) {
            for (int i = 0; i < this.bean.getQuestionTitleList().size(); i++) {
                QuestionDetailModel.QuestionTitle title = this.bean.getQuestionTitleList().get(i);
                if (!title.isZm_myAnswerConfirm()) {
                    LinearLayout subQuesLayout = (LinearLayout) this.subAllQuesLayout.getChildAt(i);
                    LinearLayout optionsLayout = subQuesLayout.findViewById(R.id.optionsLayout);
                    if (optionsLayout != null) {
                        title.setZm_myAnswer("");
                        // The input is found from the row rather than from optionsLayout;
                        // configQuesTypeExplain put it inside optionsLayout, so it is the same
                        // view.
                        EditText shortExplainInput = subQuesLayout.findViewById(R.id.shortExplainInput);
                        String myAnswer = "";
                        if (!TextUtils.isEmpty(shortExplainInput.getText())) {
                            myAnswer = shortExplainInput.getText().toString().trim();
                        }
                        if (!Utils.isNotEmptyString(myAnswer)) {
                            myAnswer = "";
                        }

                        title.zm_appendMyAnswer(myAnswer, false);
                    }
                }
            }
        }
    }

    private void confirmBtnClick(boolean needAntoNextQues) {
        // The context is cast to Activity, so this view must be built with an Activity context or
        // the confirm path throws.
        KeyBoardUtil.hideSoftKeyboard((Activity) this.context);

        // Saving before the checks lets any text still in the input boxes count toward the
        // answered total.
        this.saveMyAnswer();

        if (this.bean == null) {
            return;
        }
        if (Utils.isEmptyList(this.bean.getQuestionTitleList())) {
            return;
        }


        // 没有题答案的时候,需要弹出提示
        if (!this.mode_Preview) {
            // Counts titles with a non-empty stored answer; with three titles and two answered, 2
            // < 3 shows the toast and nothing is confirmed.
            int answerSum = 0;
            for (QuestionDetailModel.QuestionTitle title: this.bean.getQuestionTitleList()) {
                if (Utils.isNotEmptyString(title.getZm_myAnswer())) {
                    answerSum += 1;
                }
            }
            if (answerSum < this.bean.getQuestionTitleList().size()) {
                ToastUtils.showShort("请完成问题后确认答案");
                return;
            }

            // 多选题答案需要是复数
            if (this.bean.getType().equals("多选题") && Utils.isNotEmptyList(this.bean.getQuestionTitleList()) && QuestionDetailModelHelp.zm_answerArrWith(this.bean.getQuestionTitleList().get(0).getZm_myAnswer()).size() <= 1) {
                // Reached when the first title's answer splits into one entry or none, so a
                // multi-choice answer needs at least two selected options before it can be
                // confirmed.
                ToastUtils.showShort("这是一道多选题");
                return;
            }
        }

        for (int i = 0; i < this.bean.getQuestionTitleList().size(); i++) {
            QuestionDetailModel.QuestionTitle title = this.bean.getQuestionTitleList().get(i);
            // Null for a title whose row is not attached yet, such as the row being built when a
            // restored answer triggers this from configQuesTypeSelect; that title is then neither
            // marked confirmed nor revealed.
            InterceptTouchLinearLayout subQuesLayout = (InterceptTouchLinearLayout) this.subAllQuesLayout.getChildAt(i);
            if (subQuesLayout != null) {
                View analysisView = subQuesLayout.findViewById(R.id.analysisLayout);
                // 显示答案解析
                title.setZm_myAnswerConfirm(true);
                showAnalysisViewWithAnalysisView(analysisView, title);

                // 确定答案后注销事件
                if (!this.mode_Exam || this.mode_Analysis || this.mode_Preview) {
                    // Locks the row outside exam mode; in exam mode it stays editable unless
                    // analysis or preview is also on.
                    subQuesLayout.setmIsIntercept(true);
                }
            }
        }

        // Hidden after any confirm that passes the checks, including one triggered by an option
        // tap.
        this.confirmTV.setVisibility(View.GONE);

        if (this.listener != null) {
            // Scrolling to the top and the callback only happen when a listener is set; without
            // one the view just stays where it is.
            this.scrollView.fullScroll(ScrollView.FOCUS_UP);

            this.listener.confirmBtnClickBlock(needAntoNextQues);
        }
    }

    public void configData() {
        if (this.bean == null) {
            return;
        }

        // In "B1" single-choice questions every title gets the first title's option list, so all
        // sub-questions show the same shared set of options.
        if (this.bean.getType().equals("单选题") && this.bean.getTopic().equals("B1") && Utils.isNotEmptyList(this.bean.getQuestionTitleList())) {
            QuestionDetailModel.QuestionTitle firstTitle = this.bean.getQuestionTitleList().get(0);

            for (int i = 0; i < this.bean.getQuestionTitleList().size(); i++) {
                QuestionDetailModel.QuestionTitle title = this.bean.getQuestionTitleList().get(i);
                title.setQuestionOptionsList(firstTitle.getQuestionOptionsList());
            }
        }

        // 设置批改状态
        if (this.mode_Correcting) {
            // A question already graded (on load or by hand) shows its own grade and score again
            // when the row is bound anew.
            float qtscore = this.bean.getQtscore();
            // An explicit grade wins: "y" maps to Correct and "n" to Error; any other value, null
            // included, falls back to the state computed from the answers.
            CorrectState state = "y".equals(this.bean.getQtcorrect()) ? CorrectState.Correct
                    : "n".equals(this.bean.getQtcorrect()) ? CorrectState.Error : this.bean.zm_myAllAnswerCorrStateForCorrPaper(true);
            // Detached before the text is set below, so the programmatic setText does not write
            // the formatted value back into qtscore through the old watcher.
            if (this.scoreTextWatcher != null) {
                this.correctingSelectView.getScoreTextField().removeTextChangedListener(this.scoreTextWatcher);
            }
            this.correctingSelectView.configCorrStateWith(state, (float) this.bean.getScore());
            if (state != CorrectState.None) {
                // The score is only filled in when a grade exists; NumberFormat uses the device
                // locale and by default at most three fraction digits, so 2.5 may appear as "2,5"
                // and 2.3456 as "2.346".
                this.correctingSelectView.getScoreTextField().setText(java.text.NumberFormat.getInstance().format(qtscore));
            }
            // Added after the field is filled, so only the grader's own edits write qtscore.
            this.scoreTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String valueStr = s.toString();
                    // Clearing the field counts as a score of zero rather than leaving the old
                    // value.
                    if (valueStr.length() == 0) {
                        valueStr = "0";
                    }
                    float value;
                    try {
                        // The comma swap accepts locale-formatted input such as "2,5", which
                        // parses as 2.5; text that still fails to parse leaves qtscore unchanged.
                        value = Float.parseFloat(valueStr.replace(',', '.'));
                    } catch (NumberFormatException e) {
                        return;
                    }
                   // Caps the stored score at the question's full score: with a full score of 5,
                   // typing "7" stores 5, though the field still shows 7.
                   if (value > QuestionSingleView.this.bean.getScore()) {
                        value = (float) QuestionSingleView.this.bean.getScore();
                    }

                    QuestionSingleView.this.bean.setQtscore(value);
                }
            };
            this.correctingSelectView.getScoreTextField().addTextChangedListener(this.scoreTextWatcher);
            // Maps the grader's choice back onto qtcorrect with the same "y"/"n" codes read above,
            // and null for any other state.
            this.correctingSelectView.setListener(selectState -> {
                if (selectState == CorrectState.Correct) {
                    QuestionSingleView.this.bean.setQtcorrect("y");
                } else if (selectState == CorrectState.Error) {
                    QuestionSingleView.this.bean.setQtcorrect("n");
                } else {
                    QuestionSingleView.this.bean.setQtcorrect(null);
                }
            });
        }
        // 设置批改状态
        if (this.mode_Corrected) {
            // Corrected mode is read-only: the stored grade and score are pushed into the selector
            // and no watcher or listener is attached.
            this.correctingSelectView.configCorrectedWith(this.bean.getQtcorrect(), this.bean.getQtscore());
        }


        // Clears the previous rows so a new bean does not pile its rows onto the old ones; the
        // index match between rows and titles depends on this.
        this.subAllQuesLayout.removeAllViews();

        // 标题
        this.typeTV.setText(Utils.isNotEmptyString(this.bean.getType()) ? this.bean.getType() : "");
        String mainQuesContentStr = Utils.isNotEmptyString(this.bean.getTopicdry()) ? this.bean.getTopicdry() : " ";

        // 缩进
        String indent = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
        // Type labels of at most three characters get a shorter run of non-breaking spaces at the
        // start of the question text.
        if (this.bean.getType().length() <= 3) {
            indent = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
        }
        String name = "";
        if (this.bean.getScore() > 0) {
            // The score suffix is only added for a positive full score; a score of zero or less
            // leaves the suffix empty.
            name = "(" + Utils.numberNoZeroWith((float) this.bean.getScore()) + "分)";
        }

        // zm_Index is zero-based, so index 0 is shown as "1. ". The whole string is parsed as
        // HTML, which turns &nbsp; into spaces and applies any markup in topicdry.
        mainQuesContentStr = indent + (this.bean.getZm_Index() + 1) + ". " + mainQuesContentStr + name;
        // With zm_Index 2, topicdry "X" and a positive score, the text is the indent, then "3. X",
        // then the bracketed score, all parsed as HTML.
        this.mainQuesContentTV.setText(Html.fromHtml(mainQuesContentStr));

        // 确定答案按钮
        boolean needAnswer = this.bean.getType().equals("单选题") && "A1".equals(this.bean.getTopic());
        // These types submit on a tap (see clickSelectQuesWithOptionView), so they never show the
        // confirm button.
        needAnswer = this.bean.getType().equals("判断题") ? true : needAnswer;
        // The button is only shown outside every special mode and for types that need an explicit
        // confirm.
        if (mode_Exam || mode_Analysis || mode_Preview || mode_Correcting || mode_Corrected || needAnswer) {
            this.confirmTV.setVisibility(View.GONE);
        } else {
            this.confirmTV.setVisibility(View.VISIBLE);
        }


        // 相关资源
        this.initRelSourceRecyclerViewAadapter();

        // 小题
        this.configSubQuestions();
    }

    private void configSubQuestions() {
        if (this.bean == null || Utils.isEmptyList(this.bean.getQuestionTitleList())) {
            return;
        }

        // Each pass inflates a fresh row, fills it by type, applies the lock rules, attaches it
        // and then configures its analysis panel.
        for (int i = 0; i < this.bean.getQuestionTitleList().size(); i++) {
            QuestionDetailModel.QuestionTitle title = this.bean.getQuestionTitleList().get(i);
            // Inflated without a parent, so the row takes layout params when addView attaches it
            // below.
            InterceptTouchLinearLayout subQuesLayout = (InterceptTouchLinearLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_question_single_view_subques, null, false);

            // 单选题
            if (this.bean.getType().equals("单选题")) {
                // For these topics a title already confirmed comes back locked on rebuild.
                if (this.bean.getTopic().equals("A1") || this.bean.getTopic().equals("A2") || this.bean.getTopic().equals("A3") || this.bean.getTopic().equals("A4")) {
                    this.configQuesTypeSelect(subQuesLayout, title);
                    if (title.isZm_myAnswerConfirm()) {
                        subQuesLayout.setmIsIntercept(true);
                    }
                }

                // "B1" rows are filled the same way but are never locked here from their confirm
                // flag; only the mode rules below lock them.
                if (this.bean.getTopic().equals("B1")) {
                    this.configQuesTypeSelect(subQuesLayout, title);
                }
            }

            // 多选题
            if (this.bean.getType().equals("多选题")) {
                this.configQuesTypeSelect(subQuesLayout, title);
                if (title.isZm_myAnswerConfirm()) {
                    subQuesLayout.setmIsIntercept(true);
                }
            }

            // 判断题
            if (this.bean.getType().equals("判断题")) {
                this.configQuesTypeSelect(subQuesLayout, title);
                if (title.isZm_myAnswerConfirm()) {
                    subQuesLayout.setmIsIntercept(true);
                }
            }

            // 填空题
            if (this.bean.getType().equals("填空题")) {
                this.configQuesTypeFill(subQuesLayout, title);
                if (title.isZm_myAnswerConfirm()) {
                    subQuesLayout.setmIsIntercept(true);
                }
            }

            // 文字
            if (this.bean.getType().equals("名词解释") || this.bean.getType().equals("简答题") || this.bean.getType().equals("病例分析") || this.bean.getType().equals("病史采集")) {
                this.configQuesTypeExplain(subQuesLayout, title);
                if (title.isZm_myAnswerConfirm()) {
                    subQuesLayout.setmIsIntercept(true);
                }
            }

            // 操作题
            if (this.bean.getType().equals("操作题")) {
                // Operation questions only show the sub-question text; they have no inputs and no
                // confirm-based locking.
                this.configQuesTypeOperation(subQuesLayout, title);
            }

            // Exam mode unlocks first, then the review and grading modes lock again, so with both
            // exam and analysis on, the row ends up locked.
            if (this.mode_Exam) {
                subQuesLayout.setmIsIntercept(false);
            }
            if (this.mode_Analysis || this.mode_Preview || this.mode_Correcting || this.mode_Corrected) {
                subQuesLayout.setmIsIntercept(true);
            }

            // Attached before configQuesAnswerAnalysis so the row is in place when its analysis is
            // set up; the row index must match the title index for later lookups.
            this.subAllQuesLayout.addView(subQuesLayout);

            // 解析
            this.configQuesAnswerAnalysis(subQuesLayout, title);

            // 已确定答案时隐藏确定按钮
            if (title.isZm_myAnswerConfirm()) {
                // One confirmed title is enough to hide the button for the whole question.
                this.confirmTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills one row's analysis panel: visibility, placeholder and correct answer, explanation,
     * then the learner's answer and a listener that keeps it current.
     */
    private void configQuesAnswerAnalysis(View subQuesLayout, QuestionDetailModel.QuestionTitle title) {
        LinearLayout analysisLayout = subQuesLayout.findViewById(R.id.analysisLayout);
        LinearLayout myAnswerLayout = analysisLayout.findViewById(R.id.myAnswerLayout);
        LinearLayout corrAnswerLayout = analysisLayout.findViewById(R.id.corrAnswerLayout);
        TextView myAnswerTV = subQuesLayout.findViewById(R.id.myAnswerTV);
        TextView corrAnswerTV = subQuesLayout.findViewById(R.id.corrAnswerTV);
        TextView answerAnalysisTV = subQuesLayout.findViewById(R.id.answerAnalysisTV);

        // If neither branch matches (confirmed and not exam mode), the panel keeps the visibility
        // it was inflated with.
        if (this.mode_Analysis || this.mode_Preview || this.mode_Correcting || this.mode_Corrected) {
            analysisLayout.setVisibility(View.VISIBLE);
        } else if (!title.isZm_myAnswerConfirm() || mode_Exam) {
            analysisLayout.setVisibility(View.GONE);
        }

        // A single space stands in until configMyAnswer below puts in the real answer.
        String myAnswerStr = " ";
        myAnswerTV.setText(myAnswerStr);

        String corrAnswerStr = Utils.isNotEmptyString(title.getAnswer()) ? title.getAnswer() : " ";
        if (this.bean.getType().equals("单选题") || this.bean.getType().equals("多选题") || this.bean.getType().equals("判断题")) {
            // Choice and true/false answers go through zm_letterAnswerWith for display instead of
            // being shown raw.
            corrAnswerStr = Utils.isNotEmptyString(title.getAnswer()) ? QuestionDetailModelHelp.zm_letterAnswerWith(title.getAnswer()) : " ";
        }
        corrAnswerTV.setText(corrAnswerStr);

        String answerAnalysisStr = Utils.isNotEmptyString(title.getAnswerparse()) ? title.getAnswerparse() : " ";
        answerAnalysisTV.setText(answerAnalysisStr);

        // 我的答案
        this.configMyAnswer(analysisLayout, title);
        // 监听
        this.addAnalysisViewObserve(analysisLayout, title);


        // 预览模式下隐藏
        if (this.mode_Preview) {
            // In preview only the objective and fill-in types keep the correct answer; the
            // learner's own answer is always hidden there.
            if (!this.bean.getType().equals("单选题") && !this.bean.getType().equals("多选题") && !this.bean.getType().equals("判断题") && !this.bean.getType().equals("填空题")) {
                corrAnswerLayout.setVisibility(View.GONE);
            }
            myAnswerLayout.setVisibility(View.GONE);
        } else {
            myAnswerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void addAnalysisViewObserve(View analysisView, QuestionDetailModel.QuestionTitle title) {
        // The listener stays on the title object, so later answer changes redraw this panel; it
        // ignores empty values, such as the reset to "" made before an answer is rebuilt.
        title.addPropertyChangeListener(evt -> {
            if (evt.getPropertyName().equals("zm_myAnswer")) {
                String str = (String) evt.getNewValue();

                if (Utils.isNotEmptyString(str)) {
                    QuestionSingleView.this.configMyAnswer(analysisView, title);
                }
            }
        });
    }

    private void configMyAnswer(View analysisView, QuestionDetailModel.QuestionTitle title) {
        // Builds the display text of the answer and colours it from the whole question's
        // correctness state.
        String myAnswerStr = title.getZm_myAnswer();

        if (this.bean.getType().equals("填空题")) {
            List<String> oriAnswerArr = QuestionDetailModelHelp.zm_answerArrWith(myAnswerStr);
            List<String> answerArr = new ArrayList<>();
            for (int i = 0; i < oriAnswerArr.size(); i++) {
                String str = oriAnswerArr.get(i);
                if (Utils.isEmptyString(str) || str.equals(" ")) {
                    str = "-";
                }
                answerArr.add(str);
            }

            // Each blank is shown in turn, with empty or single-space entries as "-"; entries
            // ["heart", " "] display as "heart/-".
            myAnswerStr = ZMStringUtil.componentsJoinedByString(answerArr, "/");
        }
        if (this.bean.getType().equals("单选题") || this.bean.getType().equals("多选题") || this.bean.getType().equals("判断题")) {
            // Choice types ignore the fill-in formatting and show the letter form of the stored
            // answer.
            myAnswerStr = QuestionDetailModelHelp.zm_letterAnswerWith(title.getZm_myAnswer());
        }
        TextView myAnswerTitleTV = analysisView.findViewById(R.id.myAnswerTitleTV);
        if (this.mode_Correcting) {
            myAnswerTitleTV.setText("学生答案：");
        }

        int errColor = Color.parseColor("#df000f");
        int rigColor = Color.parseColor("#02CB66");
        int blackColor = Color.parseColor("#333333");

        // 设置批改状态
        CorrectState state = this.bean.zm_myAllAnswerCorrStateForCorrPaper(false);
        // The false argument here differs from the true used for the grading selector in
        // configData, so the colour and the preselected grade may be worked out differently.
        int myAnswerColor = blackColor;
        if (state == CorrectState.Correct) {
            myAnswerColor = rigColor;
        } else if (state == CorrectState.Error) {
            myAnswerColor = errColor;
        } else {
            myAnswerColor = blackColor;
        }

        TextView myAnswerTV = analysisView.findViewById(R.id.myAnswerTV);
        myAnswerTV.setTextColor(blackColor);
        // Only these four types are coloured green or red; free-text answers always stay dark
        // grey.
        if (this.bean.getType().equals("单选题") || this.bean.getType().equals("多选题") || this.bean.getType().equals("判断题") || this.bean.getType().equals("填空题")) {
            myAnswerTV.setTextColor(myAnswerColor);
        }

        myAnswerTV.setText(myAnswerStr);
    }

    private void showAnalysisViewWithAnalysisView(View analysisView, QuestionDetailModel.QuestionTitle title) {
        // Exam mode never reveals analysis, even after a confirm.
        if (this.mode_Exam) {
            return;
        }

        if (title != null && analysisView != null) {
            analysisView.setVisibility(View.VISIBLE);

            if (this.listener != null) {
                this.listener.analysisViewShowBlock();
            }
        }
    }

    private void configQuesTypeOperation(View subQuesLayout, QuestionDetailModel.QuestionTitle title) {
        // 主题和子项都只有一条的时候就只显示主题
        boolean showSubQuesContent = true;
        // With exactly one title whose problem text equals the main stem, the sub-question text is
        // hidden so the same text does not appear twice.
        if (Utils.isNotEmptyList(this.bean.getQuestionTitleList()) && this.bean.getQuestionTitleList().size() == 1) {
            QuestionDetailModel.QuestionTitle sitle = this.bean.getQuestionTitleList().get(0);
            if (ZMStringUtil.isNotEmpty(sitle.getProblem()) && ZMStringUtil.isNotEmpty(this.bean.getTopicdry())) {
                if (sitle.getProblem().equals(this.bean.getTopicdry())) {
                    showSubQuesContent = false;
                }
            }
        }

        TextView subQuesContentTV = subQuesLayout.findViewById(R.id.subQuesContentTV);
        if (showSubQuesContent) {
            subQuesContentTV.setVisibility(View.VISIBLE);
            subQuesContentTV.setText(Utils.isNotEmptyString(title.getProblem()) ? title.getProblem() : " ");
        } else {
            subQuesContentTV.setVisibility(View.GONE);
        }
    }

    private void configQuesTypeExplain(View subQuesLayout, QuestionDetailModel.QuestionTitle title) {
        // 主题和子项都只有一条的时候就只显示主题
        boolean showSubQuesContent = true;
        if (Utils.isNotEmptyList(this.bean.getQuestionTitleList()) && this.bean.getQuestionTitleList().size() == 1) {
            QuestionDetailModel.QuestionTitle sitle = this.bean.getQuestionTitleList().get(0);
            if (ZMStringUtil.isNotEmpty(sitle.getProblem()) && ZMStringUtil.isNotEmpty(this.bean.getTopicdry())) {
                if (sitle.getProblem().equals(this.bean.getTopicdry())) {
                    showSubQuesContent = false;
                }
            }
        }

        TextView subQuesContentTV = subQuesLayout.findViewById(R.id.subQuesContentTV);
        if (showSubQuesContent) {
            subQuesContentTV.setVisibility(View.VISIBLE);
            subQuesContentTV.setText(Utils.isNotEmptyString(title.getProblem()) ? title.getProblem() : " ");
        } else {
            subQuesContentTV.setVisibility(View.GONE);
        }

        // 输入框
        LinearLayout optionsLayout = subQuesLayout.findViewById(R.id.optionsLayout);
        // One text box per title; saveMyAnswer later finds it by the same id.
        View optionView = LayoutInflater.from(this.context).inflate(R.layout.layout_question_single_view_subques_option_explain, null, false);
        optionsLayout.addView(optionView);

        EditText shortExplainInput = optionView.findViewById(R.id.shortExplainInput);
        if (Utils.isNotEmptyString(title.getZm_myAnswer())) {
            // The saved answer is restored before the watcher is added, so restoring does not
            // itself trigger a save.
            shortExplainInput.setText(title.getZm_myAnswer());
        }
        shortExplainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-saves all unconfirmed free-text titles, not only this one.
                QuestionSingleView.this.saveMyAnswer();
            }
        });

        // The box is hidden in preview and grading modes, where answers are read-only.
        if (this.mode_Preview || this.mode_Correcting || this.mode_Corrected) {
            optionView.setVisibility(View.GONE);
        }
    }

    private void configQuesTypeFill(View subQuesLayout, QuestionDetailModel.QuestionTitle title) {
        // 子选项
        LinearLayout optionsLayout = subQuesLayout.findViewById(R.id.optionsLayout);

        // 主题和子项都只有一条的时候就只显示主题
        boolean showSubQuesContent = true;
        if (Utils.isNotEmptyList(this.bean.getQuestionTitleList()) && this.bean.getQuestionTitleList().size() == 1) {
            QuestionDetailModel.QuestionTitle sitle = this.bean.getQuestionTitleList().get(0);

            if (ZMStringUtil.isNotEmpty(sitle.getProblem()) && ZMStringUtil.isNotEmpty(this.bean.getTopicdry())) {
                String csitleTitle = sitle.getProblem();
                String cuestionTopicDry = this.bean.getTopicdry();

                // The "#_" blank markers are widened into underscores before comparing, because
                // the stem shows blanks that way; only then can the two texts match.
                csitleTitle = csitleTitle.replace("#_", "________");
                if (csitleTitle.equals(cuestionTopicDry)) {
                    showSubQuesContent = false;
                }
            }
        }

        TextView subQuesContentTV = subQuesLayout.findViewById(R.id.subQuesContentTV);
        if (showSubQuesContent) {
            subQuesContentTV.setVisibility(View.VISIBLE);
            subQuesContentTV.setText(Utils.isNotEmptyString(title.getProblem()) ? title.getProblem() : " ");
        } else {
            subQuesContentTV.setVisibility(View.GONE);
        }


        String[] strArr = new String[]{};

        if (ZMStringUtil.isNotEmpty(title.getProblem())) {
            // The -1 limit keeps trailing empty parts: "A #_ B #_" splits into ["A ", " B ", ""],
            // three parts, giving two blanks.
            strArr = title.getProblem().split("#_", -1);
        }

        List<String> problemArr = new ArrayList<>(Arrays.asList(strArr));

        int blanknum = problemArr.size() - 1;

        List<String> myAnswerArr = QuestionDetailModelHelp.zm_answerArrWith(title.getZm_myAnswer());

        for (int j = 0; j < blanknum; j++) {
            String myAnswer = null;

            // Saved answers are only put back when their count matches the number of blanks;
            // otherwise every box starts empty so answers cannot land in the wrong blank.
            if (Utils.isNotEmptyList(myAnswerArr) && myAnswerArr.size() == blanknum && j < myAnswerArr.size()) {
                myAnswer = myAnswerArr.get(j);
            }

            View optionView = LayoutInflater.from(this.context).inflate(R.layout.layout_question_single_view_subques_option_fill, null, false);
            optionsLayout.addView(optionView);
            if (this.mode_Preview || this.mode_Correcting || this.mode_Corrected) {
                optionView.setVisibility(View.GONE);
            }

            if (Utils.isNotEmptyString(myAnswer)) {
                // The single-space placeholder stored for an empty blank is shown as an empty box.
                if (myAnswer.equals(" ")) {
                    myAnswer = "";
                }
            } else {
                myAnswer = null;
            }

            TextView indexTV = optionView.findViewById(R.id.indexTV);
            indexTV.setText((j + 1) + "");
            EditText fillInputET = optionView.findViewById(R.id.fillInputET);
            // The text is set before the watcher is attached, so restoring does not run
            // saveMyAnswer.
            fillInputET.setText(myAnswer);
            fillInputET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    QuestionSingleView.this.saveMyAnswer();
                }
            });
        }
    }

    private void configQuesTypeSelect(View subQuesLayout, QuestionDetailModel.QuestionTitle title) {
        // Only "单选题" questions with topic A3, A4 or B1 show each title's own problem text above
        // its options.
        boolean needShowSubQuesContent = this.bean.getType().equals("单选题") && (this.bean.getTopic().equals("A3") || this.bean.getTopic().equals("A4") || this.bean.getTopic().equals("B1"));

        TextView subQuesContentTV = subQuesLayout.findViewById(R.id.subQuesContentTV);
        if (needShowSubQuesContent) {
            subQuesContentTV.setVisibility(View.VISIBLE);
            subQuesContentTV.setText(Utils.isNotEmptyString(title.getProblem()) ? title.getProblem() : " ");
        } else {
            subQuesContentTV.setVisibility(View.GONE);
        }

        // 子选项
        LinearLayout optionsLayout = subQuesLayout.findViewById(R.id.optionsLayout);
        if (Utils.isNotEmptyList(title.getQuestionOptionsList())) {
            for (int j = 0; j < title.getQuestionOptionsList().size(); j++) {
                QuestionDetailModel.QuestionTitle.QuestionOption option = title.getQuestionOptionsList().get(j);

                View optionView;
                // Single-choice and true/false use the single-select option layout; "多选题" uses the
                // multi-select one.
                if (this.bean.getType().equals("单选题") || this.bean.getType().equals("判断题")) {
                    optionView = LayoutInflater.from(this.context).inflate(R.layout.layout_question_single_view_subques_option_singleselect, null, false);
                } else {
                    optionView = LayoutInflater.from(this.context).inflate(R.layout.layout_question_single_view_subques_option_multiselect, null, false);
                }

                View finalOptionView = optionView;
                // A tap passes true so an auto-submit moves on to the next question; restores
                // below pass false.
                optionView.setOnClickListener(v -> clickSelectQuesWithOptionView(finalOptionView, title, option, true));
                optionsLayout.addView(optionView);

                TextView optionContentTV = optionView.findViewById(R.id.optionContent);
                // The label is the option's display code followed by its content, with missing
                // parts as empty text.
                String optionItem = Utils.isNotEmptyString(option.zm_showCode()) ? option.zm_showCode() : "";
                String optionContent = Utils.isNotEmptyString(option.getOcontent()) ? option.getOcontent() : "";
                optionContentTV.setText(optionItem + " " + optionContent);
            }
        }

        // 自动选择答案
        if (Utils.isNotEmptyList(title.getQuestionOptionsList())) {

            // 自己答案
            if (Utils.isNotEmptyString(title.getZm_myAnswer())) {
                // Restores the saved answer by tapping the matching options in code; the looked-up
                // views are fresh and unchecked, so each tap checks its option.
                for (int j = 0; j < title.getQuestionOptionsList().size(); j++) {
                    QuestionDetailModel.QuestionTitle.QuestionOption option = title.getQuestionOptionsList().get(j);

                    View optionView = optionsLayout.getChildAt(j);

                    // An option counts as chosen when its oitem appears among the split saved
                    // answer entries.
                    List<String> myAnswerArr = QuestionDetailModelHelp.zm_answerArrWith(title.getZm_myAnswer());
                    if (myAnswerArr.contains(option.getOitem())) {
                        this.clickSelectQuesWithOptionView(optionView, title, option, false);
                    }
                }
            }

            // Preview checks the correct options as well, using the answer key instead of the
            // learner's answer.
            if (this.mode_Preview) {
                for (int j = 0; j < title.getQuestionOptionsList().size(); j++) {
                    QuestionDetailModel.QuestionTitle.QuestionOption option = title.getQuestionOptionsList().get(j);

                    View optionView = optionsLayout.getChildAt(j);

                    List<String> myAnswerArr = QuestionDetailModelHelp.zm_answerArrWith(title.getAnswer());
                    if (myAnswerArr.contains(option.getOitem())) {
                        this.clickSelectQuesWithOptionView(optionView, title, option, false);
                    }
                }
            }
        }
    }

    private void clickSelectQuesWithOptionView(View optionView, QuestionDetailModel.QuestionTitle title, QuestionDetailModel.QuestionTitle.QuestionOption option, boolean needAntoNextQues) {
        CheckBox iconCheckBox = optionView.findViewById(R.id.iconCheckBox);

        // Preview forces a check instead of toggling, so marking a correct option twice cannot
        // uncheck it.
        if (this.mode_Preview) {
            iconCheckBox.setChecked(true);
        } else {
            iconCheckBox.setChecked(!iconCheckBox.isChecked());
        }

        // 取消
        if (this.bean.getType().equals("多选题")) {
            // Multi-choice removes just this option and re-adds it below if it is now checked, so
            // a tap toggles that one option; other types clear the whole answer first.
            title.zm_removeMyAnswer(option.getOitem());
        } else {
            title.setZm_myAnswer("");
        }

        // 追加
        if (iconCheckBox.isChecked()) {
            if (this.bean.getType().equals("多选题")) {
                title.zm_appendMyAnswer(option.getOitem(), true);
            } else {
                title.zm_appendMyAnswer(option.getOitem(), false);
            }
        }

        // 单选题和判断题只能选中一个
        if (this.bean.getType().equals("单选题") || this.bean.getType().equals("判断题")) {
            // Relies on the option view's parent being optionsLayout, which is where
            // configQuesTypeSelect added it.
            LinearLayout optionsLayout = (LinearLayout) optionView.getParent();

            for (int j = 0; j < optionsLayout.getChildCount(); j++) {
                View cOptionView = optionsLayout.getChildAt(j);
                if (cOptionView != null && cOptionView != optionView) {
                    CheckBox cIconCheckBox = cOptionView.findViewById(R.id.iconCheckBox);
                    cIconCheckBox.setChecked(false);
                }
            }
        }

        // 单选题自动提交
        if (this.bean.getType().equals("单选题") && (this.bean.getTopic().equals("A1") || this.bean.getTopic().equals("A2"))
                || this.bean.getType().equals("判断题")) {
            // Topics A1 and A2 of "单选题", and every "判断题", confirm straight away, also during a
            // restore, where needAntoNextQues is false.
            confirmBtnClick(needAntoNextQues);
        }
    }

    // 打开标本
    private void openSideWithSlideUuid(String slideUuid) {
        if (this.bean == null) {
            return;
        }

        // Every request carries the slide and question ids; the other keys depend on the mode.
        Map params = new HashMap<>();
        params.put("slideUuid", slideUuid);
        params.put("questionUuid", this.bean.getUuid());

        if (this.mode_Exam && this.bean.getType().equals("操作题")) {
            if (Utils.isNotEmptyString(this.examUuid)) {
                params.put("examUuid", this.examUuid);
            }
            // In exam mode on an operation question the current user's own id is sent with edit
            // set to "1".
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
            params.put("edit", "1");
        }

        // 批改试卷的时候设置试卷ID
        if (this.mode_Corrected || this.mode_Correcting) {
            // Grading modes run after the exam block, so when both apply, their examUuid and
            // studentUuid replace the values set above.
            if (Utils.isNotEmptyString(this.examUuid)) {
                params.put("examUuid", this.examUuid);
            }
            if (Utils.isNotEmptyString(this.studentUuid)) {
                params.put("studentUuid", this.studentUuid);
            }
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        // The request runs through the shared scheduler and exception transformers; an error ends
        // it without opening anything.
        RetrofitClient.getInstance().create(NormalApiService.class)
                .getCreateReadSlidesUrlApi(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<BaseResponse<String>>() {
            @Override
            public void onNext(BaseResponse<String> response) {
                // Only a non-empty URL in the response opens the web view.
                String url = response.getData();
                if (Utils.isNotEmptyString(url)) {
                    Intent intent = new Intent(QuestionSingleView.this.context, TPWebViewActivity.class);
                    intent.putExtra("url",url);
                    QuestionSingleView.this.context.startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void lookImageClickWith(QuestionDetailModel.RelImageBean bean, List<QuestionDetailModel.RelImageBean> dataArray) {
        List<String> imgArr = new ArrayList<>();

        for (QuestionDetailModel.RelImageBean imageBean : dataArray) {
            // Missing paths become empty entries so the URL list stays aligned with dataArray,
            // which keeps the start index correct.
            imgArr.add(Utils.isNotEmptyString(imageBean.getPath()) ? Utils.urlAddHost(imageBean.getPath()) : "");
        }

        // Opens the previewer at the tapped image's position in dataArray, found with indexOf.
        ImagePreview
                .getInstance()
                .setContext(this.context)

                // 设置从第几张开始看（索引从0开始）
                .setIndex(dataArray.indexOf(bean))

                // 传入String数据源
                .setImageList(imgArr)
                // 开启预览
                .start();
    }

}
