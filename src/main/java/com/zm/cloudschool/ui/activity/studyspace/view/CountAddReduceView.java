/*
 * Number stepper: plus and minus buttons move a value in a text field between 0 and maxValue. Both
 * buttons only write formatted text to the field. The field's watcher then clamps the value to
 * maxValue and enables or disables the buttons, so every change, including typing, goes through
 * the same check. setMaxValue clamps the value already shown to the new limit.
 */
package com.zm.cloudschool.ui.activity.studyspace.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.utils.Utils;

import java.text.NumberFormat;
import java.util.Locale;

public class CountAddReduceView extends RelativeLayout {
    private View view;
    private TextView addBtn;
    private TextView reduceBtn;
    private TextView countTextField;
    /**
     * A value of 0 or below makes both buttons step by 1; only a positive value replaces that
     * step.
     */
    private float stepValue = 0;//步长默认1
    /**
     * Upper bound used by setMaxValue, the watcher and addBtnClick; the lower bound of 0 is fixed
     * in configBtnEnableWith and reduceBtnClick.
     */
    private float maxValue = 9999999;

    public View getView() {
        return view;
    }

    public TextView getCountTextField() {
        return countTextField;
    }

    public void setStepValue(float stepValue) {
        this.stepValue = stepValue;
    }

    /**
     * 该控件设置的最大值<br>如不设置默认为9999999
     */
    public void setMaxValue(float maxValue) {
        // The field must already exist, which the constructor ensures. For example, with "15"
        // shown and a new max of 10, the text becomes "10", and the buttons are recomputed from
        // the clamped text.
        this.maxValue = maxValue;
        if(Utils.isNotEmptyString(countTextField.getText().toString())){
            //配置大于最大值的设置
            float curV = Float.parseFloat(countTextField.getText().toString());
            if(curV > maxValue){
                countTextField.setText(formatValue(maxValue));
            }
            configBtnEnableWith(countTextField.getText().toString());
        }
    }

    public CountAddReduceView(Context context) {
        super(context);
        LayoutParams mContainerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainerParams.setMargins(0, 0, 0, 0);
        setLayoutParams(mContainerParams);

        //创建 view
        LayoutInflater mInflater = (LayoutInflater) LayoutInflater.from(context);
        view = mInflater.inflate(R.layout.layout_count_add_reduce_view, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(view);
        configView();
    }

    /**
     * 配置控件动作
     */
    private void configView(){
        addBtn = (TextView)view.findViewById(R.id.addBtn);
        addBtn.setOnClickListener(v -> addBtnClick());

        reduceBtn = (TextView)view.findViewById(R.id.reduceBtn);
        reduceBtn.setOnClickListener(v -> reduceBtnClick());

        countTextField = (TextView)view.findViewById(R.id.countTextField);
        countTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(Utils.isNotEmptyString(str)){
                    // The field's text must be a value that Float.parseFloat accepts, as
                    // formatValue's output always is.
                    float curV = Float.parseFloat(str);
                    if(curV > maxValue){
                        // With max 10 and "12" typed, the inner watcher call for "10" disables
                        // plus. This outer call then runs with "12", which also disables plus, so
                        // the final button state is the same.
                        countTextField.setText(formatValue(maxValue));
                    }
                    configBtnEnableWith(str);
                }
            }
        });
    }

    /**
     * 配置两个按钮是否可用
     */
    private void configBtnEnableWith(String curValueString){
        // With max 5: at 0 minus is disabled, at 5 plus is disabled, and at 2.5 both are enabled.
        float curV = Float.parseFloat(curValueString);
        if(curV > 0){
            reduceBtn.setEnabled(true);
            reduceBtn.setTextColor(Color.parseColor("#333333"));
        }else{
            reduceBtn.setEnabled(false);
            reduceBtn.setTextColor(Color.parseColor("#eeeeee"));
        }
        if(curV < maxValue){
            addBtn.setEnabled(true);
            addBtn.setTextColor(Color.parseColor("#333333"));
        }else {
            addBtn.setEnabled(false);
            addBtn.setTextColor(Color.parseColor("#eeeeee"));
        }
    }

    /**
     * +添加
     */
    private void addBtnClick(){
        // An empty field counts as 0. For example, "3" with step 0.5 and max 3.2 gives 3.5, which
        // is clamped and shown as "3.2".
        float currentV = 0;
        if(Utils.isNotEmptyString(countTextField.getText().toString())){
            currentV = Float.parseFloat(countTextField.getText().toString());
        }
        float step = 1;
        if(stepValue > 0){
            step = stepValue;
        }
        float targetV = currentV + step;
        if(targetV > maxValue){
            targetV = maxValue;
        }
        countTextField.setText(formatValue(targetV));
    }

    /**
     * -减少
     */
    private void reduceBtnClick(){
        float currentV = 0;
        if(Utils.isNotEmptyString(countTextField.getText().toString())){
            currentV = Float.parseFloat(countTextField.getText().toString());
        }
        float step = 1;
        if(stepValue > 0){
            step = stepValue;
        }
        // Floors at 0: "0.3" with the default step of 1 gives -0.7, which is shown as "0".
        float targetV = currentV - step;
        if(targetV < 0){
            targetV = 0;
        }
        countTextField.setText(formatValue(targetV));
    }

    /**
     * US format without grouping writes 10000 as "10000" rather than "10,000", so the result can
     * always be parsed back with Float.parseFloat.
     */
    private static String formatValue(float value) {
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setGroupingUsed(false);
        return format.format(value);
    }
}
