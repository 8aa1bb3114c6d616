/*
 * A dialog that lets the user choose between a fixed question mode and a random mode with a chosen
 * question count, then reports the choice through OnTextModeListener. onCreate loads the layout,
 * looks up the views and sizes the window. initData then takes the total count as a string and
 * wires the plus, minus, "all" toggle and text watcher, which all share rBtnTextStr, ivAllInt and
 * num. The number field is the single source the random button reads. initData needs the views
 * found in onCreate, so it must run after the dialog has been created, for example after show().
 */
package com.zm.cloudschool.ui.activity.studyspace.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.utils.ScreenUtils;

public class TextModeChoiceDialog extends Dialog {

    private OnTextModeListener modeListener;
    private int ivAllInt;
    private LinearLayout llModeRandomQuestionSetting;
    private EditText editTextNumber;
    private ImageView ivAdd;
    private ImageView ivSub;
    private String num;
    private int rBtnTextStr;
    private ImageView ivIsAll;
    private TextView tvRandomAllNum;

    public TextModeChoiceDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_exam2);
        initView();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // The width is three quarters of the value from ScreenUtils.getWidth, with integer
            // division done first: 1080 gives 1080 / 4 = 270, then 270 * 3 = 810.
            dialogWindow.setLayout(ScreenUtils.getWidth(getContext()) / 4 * 3, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initView() {
        LinearLayout llModeFixed = findViewById(R.id.ll_mode_fixed);
        LinearLayout llModeRandom = findViewById(R.id.ll_mode_random);
        llModeRandomQuestionSetting = findViewById(R.id.ll_mode_random_question_setting);
        editTextNumber = findViewById(R.id.editTextNumber);
        ivAdd = findViewById(R.id.ivAdd);
        ivSub = findViewById(R.id.ivSub);
        ivIsAll = findViewById(R.id.ivIsAll);
        tvRandomAllNum = findViewById(R.id.tvRandomAllNum);
        Button btnSelRandom = findViewById(R.id.btnSelRandom);
        ImageView ivCancel = findViewById(R.id.ivCancel);


        llModeFixed.setOnClickListener((view) -> {
            if (modeListener != null) {
                dismiss();
                // Fixed mode always reports the full total passed to initData, not the count shown
                // in the field.
                modeListener.onModeChoice(false, Integer.parseInt(num));
            }
        });

        llModeRandom.setOnClickListener(v -> {
            llModeRandomQuestionSetting.setVisibility(View.VISIBLE);
        });

        btnSelRandom.setOnClickListener(v -> {
            if (modeListener != null) {
                dismiss();
                // The text watcher keeps the field non-empty and at most num, so this reads the
                // count the user settled on.
                int randomNum = Integer.parseInt(editTextNumber.getText().toString());
                modeListener.onModeChoice(true, randomNum);
            }
        });
        ivCancel.setOnClickListener((view) -> {
            dismiss();
        });
    }

    public void initData(String num) {
        this.num = num;
        // rBtnTextStr starts at the total and is the counter the plus and minus buttons move.
        rBtnTextStr = Integer.parseInt(num);
        // 随机抽取全部状态 1表示非全部题 0表示全部题
        ivAllInt = 0;
        tvRandomAllNum.setText("共"+rBtnTextStr+"题");
        editTextNumber.setText(rBtnTextStr+"");
        ivAdd.setOnClickListener(v -> {
            // Plus caps the count at the total. With num "20" and count 20, a click leaves 20 and
            // rewrites the field.
            if (rBtnTextStr + 1 <= Integer.parseInt(num)) {
                rBtnTextStr++;
            }
            editTextNumber.setText(rBtnTextStr+"");
        });
        ivSub.setOnClickListener(v -> {
            // Minus never goes below 1 by itself. From 1 it stays 1. Typing or clearing the field
            // can still reach 0.
            if (rBtnTextStr - 1 > 0) {
                rBtnTextStr--;
            }
            editTextNumber.setText(rBtnTextStr+"");
        });
        ivIsAll.setOnClickListener(v -> {
            ivAllInt++;
            // ivAllInt counts clicks, and even means selected. From 0 the first click makes it 1,
            // which is unselected. From 1 a click makes it 2, which selects and refills the field
            // with the total. The watcher then resets ivAllInt to 0.
            if (ivAllInt % 2 == 0) {
                ivIsAll.setImageResource(R.mipmap.selected);
                editTextNumber.setText(num);
            } else {
                ivIsAll.setImageResource(R.mipmap.unselected);
            }
        });

        // 输入框监听事件
        editTextNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    // A value above the total is replaced by the total. That setText runs this
                    // watcher again on the equal branch, which updates the state, so the return
                    // skips the stale assignment below.
                    if (Integer.parseInt(s.toString()) > Integer.parseInt(num)) {
                        editTextNumber.setText(num);
                        return;
                    } else if (Integer.parseInt(s.toString()) == Integer.parseInt(num)) {
                        ivAllInt = 0;
                        ivIsAll.setImageResource(R.mipmap.selected);
                    } else {
                        ivAllInt =1;
                        ivIsAll.setImageResource(R.mipmap.unselected);
                    }
                    rBtnTextStr = Integer.parseInt(s.toString());
                }else{
                    // Clearing the field writes "0". That triggers this watcher again, which sets
                    // rBtnTextStr to 0 whenever the total is above 0.
                    ivAllInt = 1;
                    editTextNumber.setText("0");
                    ivIsAll.setImageResource(R.mipmap.unselected);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    public void setModeListener(OnTextModeListener modeListener) {
        this.modeListener = modeListener;
    }
    public interface OnTextModeListener {
        void onModeChoice(boolean isRandom, int number);
    }

}
