/*
 * Editor for a variable list of shared options, each row a labeled text field built from the
 * single-select option layout with its check box hidden. It starts with five rows. The add button
 * appends a row labeled by its new position, and the reduce button removes the last row while more
 * than two remain; both report the new count through the listener. getOptionContents reads the
 * typed text of every row, and shouldSave checks that none is empty before a save.
 */
package com.zm.cloudschool.ui.activity.studyspace.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class QuesAddB1CommonOptionsView extends RelativeLayout {

    private View view;

    public View getView() {
        return view;
    }

    private QuesAddB1CommonOptionsViewListener listener;
    public void setListener(QuesAddB1CommonOptionsViewListener listener) {
        this.listener = listener;
    }

    private Context context;

    private LinearLayout optionsView;
    private Button addOptionBtn;
    private Button reduceOptionBtn;

    public QuesAddB1CommonOptionsView(Context context) {
        super(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Leaves a 10 dp gap below this view.
        layoutParams.setMargins(0,0,0, ScreenUtils.dip2px(context,10));
        setLayoutParams(layoutParams);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.layout_ques_add_b1common_optionsview,null,false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(view);
        configView();
        configOptionWith();
    }

    //配置获取选项
    public List<String> getOptions(){
        List<String> options = new ArrayList<>();
        for (int i = 0; i < optionsView.getChildCount(); i++) {
            options.add(""+(i+1));
        }
        return options;
    }

    public List<String> getOptionContents(){
        List<String> options = new ArrayList<>();
        for (int i = 0; i < optionsView.getChildCount(); i++) {
            View itemView = optionsView.getChildAt(i);
            EditText editText = itemView.findViewById(R.id.fillInputET);
            String content = editText.getText().toString();
            // Rows whose text fails Utils.isNotEmptyString are reported as an empty string,
            // keeping one entry per row in row order.
            if (!Utils.isNotEmptyString(content)){
                content = "";
            }
            options.add(content);
        }
        return options;
    }

    /**
     * Clears first, so the view always starts with exactly five rows; no listener call is made
     * here.
     */
    private void configOptionWith() {
        optionsView.removeAllViews();
        for (int i = 0; i < 5; i++) {
            View itemView = createSingleOptionViewWithIndex(i);
            optionsView.addView(itemView);
        }
    }

    private void configView() {
        optionsView = view.findViewById(R.id.optionsView);

        addOptionBtn = view.findViewById(R.id.addOptionBtn);
        addOptionBtn.setOnClickListener(v -> {
            // The new row's index equals the current count, so with five rows it gets the label
            // for index 5 and becomes the sixth row.
            View itemView = createSingleOptionViewWithIndex(optionsView.getChildCount());
            optionsView.addView(itemView);
            if (listener!=null){
                listener.optionCountChangedBlock(getOptions());
            }
        });

        reduceOptionBtn = view.findViewById(R.id.reduceOptionBtn);
        reduceOptionBtn.setOnClickListener(v -> {
            // Two is the floor: from five rows, three taps leave two, and further taps neither
            // remove a row nor notify the listener.
            if (optionsView.getChildCount()>2){
                optionsView.removeViewAt(optionsView.getChildCount() - 1);
                if (listener!=null){
                    listener.optionCountChangedBlock(getOptions());
                }
            }
        });
    }

    private View createSingleOptionViewWithIndex(int index){
        // The label comes from Utils.convertToLetterWithNum on the one-based position, wrapped in
        // 【 】.
        String content = Utils.convertToLetterWithNum(index+1);
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_create_question_question_option_singleselect, null, false);
        View iconCheckBox = itemView.findViewById(R.id.iconCheckBox);
        iconCheckBox.setVisibility(View.GONE);
        TextView optionContent = itemView.findViewById(R.id.optionContent);
        optionContent.setText("【"+content+"】");
        return itemView;
    }

    /**
     * Stops at the first row with empty text, shows a toast naming that row's label and returns
     * false; it returns true only when every row has text.
     */
    public boolean shouldSave() {
        for (int i = 0; i < optionsView.getChildCount(); i++) {
            View itemView = optionsView.getChildAt(i);
            TextView fillBlankTipTV = itemView.findViewById(R.id.optionContent);
            EditText editText = itemView.findViewById(R.id.fillInputET);
            String content = editText.getText().toString();
            if (Utils.isEmptyString(content)){
                ToastUtils.showShort("选项"+fillBlankTipTV.getText().toString()+"不能为空");
                return false;
            }
        }
        return true;
    }

    public interface QuesAddB1CommonOptionsViewListener{
        void optionCountChangedBlock(List<String> newDataArray);
    }
}
