/*
 * Builds one editable sub-question card for a question-adding screen and turns its contents into a
 * save model. The constructor inflates the layout and then calls three steps in order: configView
 * binds the widgets and wires the add and remove buttons, configOptionWith seeds the option rows,
 * and configViewHidden hides sections according to the type and topic strings. For fill-in-blank
 * questions, the caller passes its stem EditText to fillTypeObserveTextView. From then on, each
 * "#_" marker in that stem is kept matched by one answer box, and a preview label with the answers
 * underlined is rebuilt as the user types. Before saving, the caller runs shouldSave, which checks
 * the inputs and shows a toast on the first problem, and then getCurrentSaveModel, which reads the
 * widget state into a QuesAddSubQuesModel.
 */
package com.zm.cloudschool.ui.activity.studyspace.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.IndexRange;
import com.zm.cloudschool.entity.studyspace.QuesAddModel;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Holds no data model of its own: option rows, check states and answers live only in the child
 * views, and shouldSave and getCurrentSaveModel read them back from optionsView, optionsB1View and
 * fillTextfieldsView.
 */
public class QuesAddSelectOptionsView extends RelativeLayout {
    private Context context;
    private View view;
    /**
     * Zero-based position of this card; the stem label and the saved tid both use index+1.
     */
    private int index;
    private String type;
    private String topic;
    private TextView tiganTitleLabel;
    private EditText tiganTV;
    private TextView optionTitleLabel;
    private LinearLayout optionsView;
    private LinearLayout optionsB1View;
    private Button addOptionBtn;
    private Button reduceOptionBtn;
    private TextView fillPreviewTitleLabel;
    private TextView fillPreviewContentLabel;
    private LinearLayout fillTextfieldsView;
    private TextView anaTitleLabel;
    private EditText analysisTV;
    /**
     * Stem field owned by the caller, set only by fillTypeObserveTextView; it stays null until
     * then.
     */
    private EditText mainTiganTextView;

    public View getView() {
        return view;
    }

    /**
     * The card fills the parent's width, wraps its content's height, and gets a 10dp bottom margin
     * to separate stacked cards.
     */
    public QuesAddSelectOptionsView(Context context, int index, String type, String topic) {
        super(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, ScreenUtils.dip2px(context, 10f));
        this.setLayoutParams(lp);

        this.context = context;
        this.index = index;
        this.type = type;
        this.topic = topic;
        // Inflating with a null root drops the layout's own root params, so the next line sets
        // match-parent width and wrap-content height explicitly.
        this.view = LayoutInflater.from(context).inflate(R.layout.layout_quesadd_selectoptions_view, null, false);
        this.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(this.view);
        // configView must run first, because configOptionWith and configViewHidden use the fields
        // it binds.
        this.configView();
        this.configOptionWith();
        //隐藏相关内容
        this.configViewHidden();
    }

    //标有小题的题目种类
    public static boolean haveMutiSubQuesWithType(String type, String topic) {
        // True for single-choice with topic A3, A4 or B1, and for the two case types whatever
        // their topic; type must be non-null, and topic is read only when type is "单选题".
        return (type.equals("单选题") && topic.equals("A3"))
                || (type.equals("单选题") && topic.equals("A4"))
                || (type.equals("单选题") && topic.equals("B1"))
                || type.equals("病例分析")
                || type.equals("病史采集");
    }

    /**
     * Topic matters only for single-choice B1; the other six listed types hide the options area
     * whatever their topic.
     */
    public static boolean hideOptionWithType(String type, String topic) {
        return (type.equals("单选题") && topic.equals("B1"))
                || type.equals("填空题")
                || type.equals("名词解释")
                || type.equals("简答题")
                || type.equals("病例分析")
                || type.equals("病史采集")
                || type.equals("操作题");
    }

    public static boolean hideAddOptionWithType(String type, String topic) {
        // Ignores topic; true only for "判断题", whose two fixed rows also hide their text input.
        return type.equals("判断题");
    }

    //B1
    public void configB1Options(List<String> options) {
        // Each string must parse as an integer, or Integer.parseInt throws NumberFormatException;
        // the number is then turned into a letter label by Utils.convertToLetterWithNum.
        List<String> letters = new ArrayList<>();
        for (String item : options) {
            letters.add(Utils.convertToLetterWithNum(Integer.parseInt(item)));
        }
        // Rows are appended to optionsB1View without clearing the rows already there.
        for (String item : letters) {
            View v = this.createSelectViewSingleOptionWith(item);
            this.optionsB1View.addView(v);
        }
    }

    /**
     * The label is the bare text with no 【】 brackets, which lets getCurrentSaveModel pass the
     * checked labels straight to Utils.convertToNumWithLetter.
     */
    private View createSelectViewSingleOptionWith(String text) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_create_question_selectview_option_singleselect, null, false);
        v.setBackgroundColor(Color.WHITE);
        ((TextView) v.findViewById(R.id.optionContent)).setText(text);
        // The click toggles this row and then unchecks every sibling, so at most one row stays
        // checked, and clicking a checked row clears it. Every sibling must contain an
        // iconCheckBox view.
        v.setOnClickListener(clickedView -> {
            CheckBox checkBox = clickedView.findViewById(R.id.iconCheckBox);
            checkBox.setChecked(!checkBox.isChecked());
            LinearLayout parent = (LinearLayout) clickedView.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                if ((view != null) && (view != clickedView)) {
                    CheckBox otherCheckBox = view.findViewById(R.id.iconCheckBox);
                    otherCheckBox.setChecked(false);
                }
            }
        });
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives each row an equal share of the parent's spare space along its
        // orientation.
        linearLayoutParams.weight = 1f;
        v.setLayoutParams(linearLayoutParams);
        return v;
    }

    //根据题种和题型隐藏/显示
    private void configViewHidden() {
        //只有下面几种题目种类才有小题
        if (!haveMutiSubQuesWithType(this.type,this.topic)
                || this.type.equals("操作题")) {
            //隐藏小题
            this.tiganTitleLabel.setVisibility(View.GONE);
            this.tiganTV.setVisibility(View.GONE);
        }
        //如果是几种题型的话，隐藏选项
        if (hideOptionWithType(this.type, this.topic)) {
            //隐藏
            this.optionsView.setVisibility(View.GONE);
            // Hides the options title, the rows and both buttons for every type matched by
            // hideOptionWithType.
            this.optionTitleLabel.setVisibility(View.GONE);
            this.addOptionBtn.setVisibility(View.GONE);
            this.reduceOptionBtn.setVisibility(View.GONE);
        }
        if (hideAddOptionWithType(this.type, this.topic)) {
            // For "判断题" only the buttons are hidden, so the two seeded rows stay visible and their
            // count stays fixed.
            this.addOptionBtn.setVisibility(View.GONE);
            this.reduceOptionBtn.setVisibility(View.GONE);
        }
        //如果不是填空题
        if (!this.type.equals("填空题")) {
            // The preview and the answer boxes are used only by "填空题".
            this.fillPreviewTitleLabel.setVisibility(View.GONE);
            this.fillPreviewContentLabel.setVisibility(View.GONE);
            this.fillTextfieldsView.setVisibility(View.GONE);
        }
        // This check must come after the hide block above, because that block hid the title that
        // the B1 letter row needs.
        if (this.type.equals("单选题") && this.topic.equals("B1")) {
            this.optionTitleLabel.setVisibility(View.VISIBLE);
        }
        else {
            // Any other type or topic drops the B1 letter row.
            this.optionsB1View.setVisibility(View.GONE);
        }
    }

    //填充内容
    private void configView() {
        //子题干
        this.tiganTitleLabel = view.findViewById(R.id.tiganTitleLabel);
        // Shows a 1-based number, so index 0 is labelled "分题干1".
        this.tiganTitleLabel.setText("分题干"+(this.index+1));
        this.tiganTV = view.findViewById(R.id.tiganTV);
        //选项
        this.optionTitleLabel = view.findViewById(R.id.optionTitleLabel);
        this.optionsView = view.findViewById(R.id.optionsView);
        this.optionsB1View = view.findViewById(R.id.optionsB1View);
        this.addOptionBtn = view.findViewById(R.id.addOptionBtn);
        // The new row's index is the current row count. With five rows, for example, it gets index
        // 5 and is labelled through convertToLetterWithNum(6), so labels continue in sequence.
        this.addOptionBtn.setOnClickListener((e)->{
            View v = this.createSingleOptionViewWithIndex(optionsView.getChildCount());
            this.optionsView.addView(v);
        });
        this.reduceOptionBtn = view.findViewById(R.id.reduceOptionBtn);
        this.reduceOptionBtn.setOnClickListener((e) -> {
            // Keeps at least two rows and always removes the last one, discarding its text and
            // check state.
            if (this.optionsView.getChildCount() > 2) {
                this.optionsView.removeViewAt(this.optionsView.getChildCount()-1);
            }
        });
        //填空题
        this.fillPreviewTitleLabel = view.findViewById(R.id.fillPreviewTitleLabel);
        this.fillPreviewContentLabel = view.findViewById(R.id.fillPreviewContentLabel);
        this.fillTextfieldsView = view.findViewById(R.id.fillTextfieldsView);
        //解析
        this.anaTitleLabel = view.findViewById(R.id.anaTitleLabel);
        this.analysisTV = view.findViewById(R.id.analysisTV);
    }

    /**
     * Seeds rows only for single-choice (except B1), multiple-choice and true/false.
     * removeAllViews first clears whatever the layout inflated into optionsView; the other types
     * leave optionsView as inflated.
     */
    private void configOptionWith() {
        if ((this.type.equals("单选题") && !this.topic.equals("B1")) || this.type.equals("多选题") || this.type.equals("判断题")) {
            this.optionsView.removeAllViews();
            if (this.type.equals("判断题")) {
                // True/false gets exactly two rows, 对 and 错; the other seeded types start with
                // five.
                for (int i=0; i<2; i++) {
                    View v = this.createSingleOptionViewWithIndex(i);
                    this.optionsView.addView(v);
                }
            } else {
                for (int i=0; i<5; i++) {
                    View v = this.createSingleOptionViewWithIndex(i);
                    this.optionsView.addView(v);
                }
            }
        }
    }

    /**
     * Hides the sub-stem and analysis inputs. getCurrentSaveModel still reads both fields, and it
     * saves a blank analysis as an empty string.
     */
    public void configB1MainOption() {
        this.tiganTitleLabel.setVisibility(View.GONE);
        this.tiganTV.setVisibility(View.GONE);
        this.anaTitleLabel.setVisibility(View.GONE);
        this.analysisTV.setVisibility(View.GONE);
    }

    /**
     * Only the watcher added here calls refreshFillViewWith, the one place that creates answer
     * boxes, so mainTiganTextView is always set before any box exists.
     */
    public void fillTypeObserveTextView(EditText editText) {
        this.mainTiganTextView = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the stem resyncs the boxes with the current marker count.
                refreshFillViewWith(s.toString());
            }
        });
    }

    //填空题
    private void refreshFillViewWith(String text) {
        // One IndexRange is returned for each "#_" occurrence in the stem, in text order.
        List<IndexRange> ranges = Utils.rangeOfSubString("#_", text);

        // Boxes are added or removed at the end to match the marker count, so text typed into
        // the remaining boxes is kept.
        while (this.fillTextfieldsView.getChildCount() > ranges.size()) {
            this.fillTextfieldsView.removeViewAt(this.fillTextfieldsView.getChildCount()-1);
        }
        for(int i=this.fillTextfieldsView.getChildCount(); i<ranges.size(); i++) {
            View v = this.createSingleFillViewWithIndex(i);
            this.fillTextfieldsView.addView(v);
        }
        // Relabels every box as 【1】 to 【n】 by position. After the middle box of three is removed,
        // for example, the remaining boxes change from 【1】【3】 to 【1】【2】.
        for(int i=0; i<this.fillTextfieldsView.getChildCount(); i++) {
            ((TextView) this.fillTextfieldsView.getChildAt(i).findViewById(R.id.optionContent)).setText("【" + (i+1) + "】");
        }

        //更新预览
        Handler handler = new Handler();
        // A new Handler uses the Looper of the calling UI thread. Each stem edit posts its own
        // preview refresh 100 ms later, and none of these posts is cancelled.
        handler.postDelayed(new Runnable() {
            public void run() {
                refreshPreviewContentLabel();
            }
        }, 100); //延迟100毫秒
    }

    /**
     * idx sets only the initial label; the remove handler looks up this box's position again when
     * it is clicked.
     */
    private View createSingleFillViewWithIndex(int idx) {
        String indexStr = "" + (idx+1);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_create_question_question_option_fill, null, false);
        ((TextView) v.findViewById(R.id.optionContent)).setText("【" + indexStr + "】");
        v.findViewById(R.id.reduceOptionBtn).setOnClickListener((e) -> {
            // Reads the stem at click time, so the markers counted reflect any edits made since
            // the box was created.
            String text = mainTiganTextView.getText().toString();

            List<IndexRange> ranges = new ArrayList<>();
            if (Utils.isNotEmptyString(text)) {
                ranges.addAll(Utils.rangeOfSubString("#_", text));
            }

            LinearLayout parent = (LinearLayout) v.getParent();

            // Using the box's current position rather than the captured idx keeps the match
            // correct after earlier boxes have been removed.
            int index = parent.indexOfChild(v);
            // When the stem has no marker at this position, the click does nothing and the box
            // stays.
            if (ranges.size() > index) {
                IndexRange range = ranges.get(index);
                // Box order matches marker order in the stem, so deleting box i removes the i-th
                // "#_". For example, with "a#_b#_c" and box 2 (location 4, length 2), the result
                // is "a#_bc". This box is removed first, then setting the text fires the stem
                // watcher, which renumbers the remaining boxes.
                String requiredString = text.substring(0, range.getLocation()) + text.substring(range.getLocation()+range.getLength(), text.length());
                parent.removeView(v);
                mainTiganTextView.setText(requiredString);
            }
        });
        ((EditText)v.findViewById(R.id.fillInputET)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing an answer refreshes the preview at once, with no delay.
                refreshPreviewContentLabel();
            }
        });
        return v;
    }

    private void refreshPreviewContentLabel() {
        // Reads mainTiganTextView without a null check; only boxes and the delayed stem refresh
        // call this method, and both exist only after the stem has been set.
        String text = this.mainTiganTextView.getText().toString();
        List<IndexRange> ranges = Utils.rangeOfSubString("#_", text);
        List<String> fillContents = new ArrayList<>();

        //文本框中的内容
        for (int i=0; i<fillTextfieldsView.getChildCount(); i++) {
            // An empty box becomes the eight-underscore placeholder, so every box contributes one
            // entry.
            EditText editText = fillTextfieldsView.getChildAt(i).findViewById(R.id.fillInputET);
            String fillContent = null;
            if (editText != null) {
                fillContent = editText.getText().toString();
            }
            if (Utils.isNotEmptyString(fillContent)) {
                fillContents.add(fillContent);
            } else {
                fillContents.add("________");
            }
        }

        //两者相等的话才能赋值
        if (ranges.size() == fillContents.size()) {
            // The -1 limit keeps trailing empty pieces, so n markers always give n+1 pieces.
            // "a#_b#_" splits into "a", "b" and "".
            List<String> seperatedStrings = Arrays.asList(text.split("#_", -1));
            StringBuilder mainStringBd = new StringBuilder();
            List<IndexRange> fillRanges = new ArrayList<>();
            for (int i=0; i<seperatedStrings.size(); i++) {
                mainStringBd.append(seperatedStrings.get(i));
                // Inserts a fill after each of the first n pieces only. With "a#_b#_", the answer
                // "x" in box 1 and an empty box 2, the preview becomes "a   x   b________".
                if (fillContents.size() > i) {
                    String fillContent = fillContents.get(i);
                    // Real answers are padded with three spaces on each side. An answer typed as
                    // exactly eight underscores is treated like the placeholder: it gets no
                    // padding and no underline.
                    if (!fillContent.equals("________")) {
                        fillContent = "   " + fillContent + "   ";
                    }
                    // The range starts at the builder's length before the append, so it covers
                    // exactly the inserted fill, padding included.
                    IndexRange range = new IndexRange(mainStringBd.length(), fillContent.length());
                    mainStringBd.append(fillContent);
                    fillRanges.add(range);
                }
            }

            //下划线
            SpannableString spannableString = new SpannableString(mainStringBd.toString());
            for (int i=0; i<fillRanges.size(); i++) {
                IndexRange range = fillRanges.get(i);
                // Only real answers are underlined; placeholders already show as underscores.
                if (!fillContents.get(i).equals("________")) {
                    spannableString.setSpan(new UnderlineSpan(), range.getLocation(), range.getLocation()+range.getLength(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            this.fillPreviewContentLabel.setText(spannableString);
        }
    }

    /**
     * For "判断题", index 0 gives 对, index 1 gives 错 and any other index an empty label; every other
     * type uses a letter from convertToLetterWithNum(idx+1).
     */
    private View createSingleOptionViewWithIndex(int idx) {
        String indexStr;

        //判断题用对/错，其余用字母
        if (this.type.equals("判断题")) {
            indexStr =  "";
            if (idx == 0) {
                indexStr = "对";
            }
            if (idx == 1) {
                indexStr = "错";
            }
        } else {
            indexStr = Utils.convertToLetterWithNum(idx+1);
        }

        View v = null;
        // Multiple-choice rows use the multi-select layout, and every other type uses the
        // single-select one; the same click handler serves both.
        if (this.type.equals("多选题")) {
            v = LayoutInflater.from(context).inflate(R.layout.layout_create_question_question_option_multiselect, null, false);
        }else {
            v = LayoutInflater.from(context).inflate(R.layout.layout_create_question_question_option_singleselect, null, false);
        }
        ((TextView) v.findViewById(R.id.optionContent)).setText("【" + indexStr + "】");
        // Multiple-choice rows toggle on their own, while every other type also unchecks all
        // sibling rows, so at most one stays checked.
        v.setOnClickListener(clickedView -> {
            CheckBox checkBox = clickedView.findViewById(R.id.iconCheckBox);
            //多选题
            if (this.type.equals("多选题")) {
                checkBox.setChecked(!checkBox.isChecked());
            }else {
                //单选题
                checkBox.setChecked(!checkBox.isChecked());
                LinearLayout parent = (LinearLayout) clickedView.getParent();
                for (int i=0; i<parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    if ((view != null) && (view != clickedView)) {
                        CheckBox otherCheckBox = view.findViewById(R.id.iconCheckBox);
                        otherCheckBox.setChecked(false);
                    }
                }
            }
        });
        // True/false rows hide their text input, so shouldSave skips the empty-text check for them
        // and getCurrentSaveModel saves the fixed 对/错 instead.
        if (hideAddOptionWithType(this.type, this.topic)) {
            v.findViewById(R.id.fillInputET).setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * The checks run in order, and the first failure shows a short toast and returns false. A type
     * that matches no branch returns true.
     */
    public boolean shouldSave() {
        if (this.type.equals("单选题")
                && (this.topic.equals("A3") || this.topic.equals("A4") || this.topic.equals("B1"))
                && Utils.isEmptyString(this.tiganTV.getText().toString())) {
            ToastUtils.showShort("分题干不能为空");
            return false;
        }
        //病例分析/病史采集 小问题
        if ((this.type.equals("病例分析") || this.type.equals("病史采集"))
                && Utils.isEmptyString(this.tiganTV.getText().toString())) {
            ToastUtils.showShort("分题干不能为空");
            return false;
        }
        // A B1 card needs one checked letter. The B1 click handler unchecks siblings, so exactly
        // one can be checked.
        if (this.type.equals("单选题") && this.topic.equals("B1")) {
            List<String> optionArray = getSelectOptionsArrayWith(this.optionsB1View);
            if (Utils.isEmptyList(optionArray)) {
                ToastUtils.showShort("未选择答案");
                return  false;
            }
        }else if (this.type.equals("单选题") || this.type.equals("多选题") || this.type.equals("判断题")) {
            // Each visible option input must hold text; the first empty one stops the check, and
            // its bracketed label is named in the toast.
            int optionNums = this.optionsView.getChildCount();
            int selectedIdx = 0;
            for (int i = 0; i < optionNums; i++) {
                View currentSubViewInOptions = this.optionsView.getChildAt(i);
                CheckBox ckBox = currentSubViewInOptions.findViewById(R.id.iconCheckBox);
                TextView optionLabel = currentSubViewInOptions.findViewById(R.id.optionContent);
                EditText editText = currentSubViewInOptions.findViewById(R.id.fillInputET);
                if ((editText.getVisibility() == View.VISIBLE) && Utils.isEmptyString(editText.getText().toString())) {
                    ToastUtils.showShort("选项" + optionLabel.getText().toString() + "不能为空");
                    return false;
                }
                if (ckBox.isChecked()) {
                    selectedIdx++;
                }
            }
            if (selectedIdx == 0) {
                ToastUtils.showShort("未选择答案");
                return false;
            }
            // Multiple-choice needs at least two checked rows; single-choice and true/false need
            // only one.
            if (this.type.equals("多选题")) {
                if (selectedIdx < 2)  {
                    ToastUtils.showShort("此题是多选题，请选择多个答案");
                    return false;
                }
            }
        }
        if (this.type.equals("填空题")) {
            // Fill-in-blank needs at least one box, and every box must hold an answer.
            if (this.fillTextfieldsView.getChildCount() == 0) {
                ToastUtils.showShort("至少有一个答题框");
                return false;
            }
            for (int i=0; i<this.fillTextfieldsView.getChildCount(); i++) {
                EditText editText = this.fillTextfieldsView.getChildAt(i).findViewById(R.id.fillInputET);
                if (Utils.isEmptyString(editText.getText().toString())) {
                    ToastUtils.showShort("答题框"+(i+1)+"未填写答案");
                    return false;
                }
            }
        }
        return true;
    }

    public QuesAddModel.QuesAddSubQuesModel getCurrentSaveModel() {
        QuesAddModel.QuesAddSubQuesModel quesAddSubQuesModel = new QuesAddModel.QuesAddSubQuesModel();
        List<QuesAddModel.QuesAddOptionModel> options = quesAddSubQuesModel.getQuestionOptionsList();
        // tid is 1-based, so the card with index 0 is saved as 1.
        quesAddSubQuesModel.setTid(this.index+1);
        // The problem is set only when the sub-stem has text; a blank sub-stem leaves the model's
        // value untouched.
        if (Utils.isNotEmptyString(this.tiganTV.getText().toString())) {
            quesAddSubQuesModel.setProblem(this.tiganTV.getText().toString());
        }
        quesAddSubQuesModel.setAnswerparse(Utils.isNotEmptyString(this.analysisTV.getText().toString())?this.analysisTV.getText().toString():"");

        // B1 letters are turned back into numbers, sorted and joined with "/". The comparator is
        // String.compareTo, so the order is lexicographic and "10" sorts before "2".
        if (this.type.equals("单选题") && this.topic.equals("B1")) {
            List<String> letters = new ArrayList<>();
            List<String> options1 = getSelectOptionsArrayWith(this.optionsB1View);
            for (String item: options1) {
                letters.add(Utils.convertToNumWithLetter(item)+"");
            }

            String[] lettersArray = letters.toArray(new String[letters.size()]);
            Arrays.sort(lettersArray, new Comparator<String>() {
                @Override
                public int compare(final String object1, final String object2) {
                    return object1.compareTo(object2);
                }
            });

            letters.clear();
            letters.addAll(Arrays.asList(lettersArray));

            quesAddSubQuesModel.setAnswer(ZMStringUtil.componentsJoinedByString(letters, "/"));
        }else if (this.type.equals("单选题") || this.type.equals("多选题") || this.type.equals("判断题")) {
            List<String> answerList = new ArrayList<>();
            for (int i = 0; i < this.optionsView.getChildCount(); i++) {
                View singleOptionView = this.optionsView.getChildAt(i);
                CheckBox ckBox = singleOptionView.findViewById(R.id.iconCheckBox);
                TextView optionLabel = singleOptionView.findViewById(R.id.optionContent);
                EditText ckBoxTextInput = singleOptionView.findViewById(R.id.fillInputET);

                // The answer records the 1-based position of each checked row, not its label.
                // Checked rows 1 and 3, for example, give "1/3", and for true/false 对 is 1 and 错
                // is 2.
                if (ckBox.isChecked()) {
                    answerList.add((i+1)+"");
                }

                QuesAddModel.QuesAddOptionModel optionModel = new QuesAddModel.QuesAddOptionModel();
                // Each row becomes an option model with a 1-based oitem; its content is the typed
                // text, or the fixed 对/错 for true/false.
                optionModel.setOitem(i+1);
                if (this.type.equals("判断题")) {
                    optionModel.setOcontent((i == 0)?"对":"错");
                } else {
                    optionModel.setOcontent(Utils.isNotEmptyString(ckBoxTextInput.getText().toString())?ckBoxTextInput.getText().toString():"");
                }
                options.add(optionModel);
            }

            // The positions are sorted as strings, so "10" comes before "2" once there are ten or
            // more rows.
            String[] answersLetters = answerList.toArray(new String[answerList.size()]);
            Arrays.sort(answersLetters, new Comparator<String>() {
                @Override
                public int compare(final String object1, final String object2) {
                    return object1.compareTo(object2);
                }
            });

            answerList.clear();
            answerList.addAll(Arrays.asList(answersLetters));

            quesAddSubQuesModel.setAnswer(ZMStringUtil.componentsJoinedByString(answerList, "/"));
        }
        if (this.type.equals("填空题")) {
            List<String> answerList = new ArrayList<>();
            // Answers keep box order, which matches marker order, and are joined with "/"; an
            // empty box contributes an empty string.
            for (int i=0; i<this.fillTextfieldsView.getChildCount(); i++) {
                EditText editText = this.fillTextfieldsView.getChildAt(i).findViewById(R.id.fillInputET);
                answerList.add(Utils.isNotEmptyString(editText.getText().toString())?editText.getText().toString():"");
            }
            quesAddSubQuesModel.setAnswer(ZMStringUtil.componentsJoinedByString(answerList, "/"));
        }
        return quesAddSubQuesModel;
    }

    /**
     * Returns the label text of each checked row in row order, skipping any row that lacks a
     * checkbox or a label. B1 labels are bare letters, while optionsView labels carry 【】 brackets.
     */
    private List<String> getSelectOptionsArrayWith(LinearLayout optionsView) {
        List<String> optionArray = new ArrayList<>();
        int optionNums = optionsView.getChildCount();
        for (int i=0; i<optionNums; i++) {
            View currentSubViewInOptions = optionsView.getChildAt(i);
            CheckBox ckBox = currentSubViewInOptions.findViewById(R.id.iconCheckBox);
            TextView optionLabel = currentSubViewInOptions.findViewById(R.id.optionContent);
            if ((ckBox != null) && (optionLabel != null)) {
                if (ckBox.isChecked()) {
                    optionArray.add(optionLabel.getText().toString());
                }
            }
        }
        return optionArray;
    }
}
