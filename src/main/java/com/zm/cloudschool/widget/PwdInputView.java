/*
 * Compound LinearLayout that inflates a password EditText with clear and eye icons. The eye
 * toggles the text between masked and plain, with isOpenPwd tracking the current mode. The clear
 * icon empties the field. Calling init() is required to make the view visible and to attach focus
 * and text listeners. These listeners show the eye while the field is focused or non-empty, and
 * hide both icons when focus is lost or the text becomes empty. setHint, setText and getText guard
 * against an unset field.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zm.cloudschool.R;
import com.zm.cloudschool.utils.ZMStringUtil;

/**
 * @Description: 密码输入控件
 */
public class PwdInputView extends LinearLayout {

    private TextView tv_input_title;
    private EditText et_input;
    private ImageView iv_clear;
    private ImageView iv_eye;
    /**
     * True while the text is shown plain; starts false, matching the masked eye-closed state.
     */
    private boolean isOpenPwd = false;


    public PwdInputView(Context context) {
        super(context);
        initView();
    }

    public PwdInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PwdInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_input_pwd, this, true);

        et_input = view.findViewById(R.id.et_input);
        iv_clear = view.findViewById(R.id.iv_clear);
        iv_eye = view.findViewById(R.id.iv_eye);


        iv_clear.setOnClickListener(v -> {
            et_input.setText("");
            iv_clear.setVisibility(View.GONE);
        });

        // When plain, restores input type 0x81 and the password transformation. Otherwise it
        // switches to HideReturnsTransformationMethod so characters are shown. The icon is updated
        // to match, and the flag flips only after the change.
        iv_eye.setOnClickListener(v -> {
            if (isOpenPwd) {
                et_input.setInputType(0x81);
                et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iv_eye.setImageResource(R.mipmap.icon_eye_close);
            } else {
                et_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                iv_eye.setImageResource(R.mipmap.icon_eye_open);
            }
            // Places the caret after the last character, for example at position 6 for a
            // six-character password, so typing continues at the end.
            int selection = et_input.getText().toString().length();
            et_input.setSelection(selection);

            isOpenPwd = !isOpenPwd;
        });
    }

    public void init() {

        setVisibility(View.VISIBLE);
        //显示隐藏清空按钮
        et_input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                iv_eye.setVisibility(View.VISIBLE);
            } else {
                iv_clear.setVisibility(View.GONE);
                iv_eye.setVisibility(View.GONE);
            }
        });

        // beforeTextChanged reads the old text, so onTextChanged and afterTextChanged determine
        // the final icon state. afterTextChanged only hides icons when the text is empty and never
        // shows them.
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (ZMStringUtil.isNotEmpty(s.toString())) {
                    iv_eye.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                    iv_eye.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ZMStringUtil.isNotEmpty(s.toString())) {
                    iv_eye.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                    iv_eye.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!ZMStringUtil.isNotEmpty(s.toString())) {
                    iv_clear.setVisibility(View.GONE);
                    iv_eye.setVisibility(View.GONE);
                }
            }
        });
    }

    public PwdInputView setTitle(String title) {
        if (tv_input_title != null && ZMStringUtil.isNotEmpty(title)) {
            tv_input_title.setText(title);
        }
        return this;
    }

    public PwdInputView setHint(String content) {
        // A null or empty hint keeps the existing hint.
        if (et_input != null && ZMStringUtil.isNotEmpty(content)) {
            et_input.setHint(content);
        }
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it cannot be chained.
     */
    public void setText(String content) {
        if (et_input != null) {
            et_input.setText(content);
        }
    }

    /**
     * Returns "" rather than null while et_input is unset.
     */
    public String getText() {
        if (et_input != null) {
            return et_input.getText().toString();
        }
        return "";
    }
}
