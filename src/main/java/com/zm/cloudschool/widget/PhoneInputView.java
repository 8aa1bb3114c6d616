/*
 * Compound LinearLayout that inflates a phone-number EditText with a clear icon, and the icon
 * empties the field. Calling init() is required to make the view visible and to attach focus and
 * text listeners that show the clear icon only while the field is focused or holds text.
 * setInputLength limits input to the phone input class and 11 characters. The setters return this
 * so calls can be chained.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zm.cloudschool.R;
import com.zm.cloudschool.utils.ZMStringUtil;

/**
 * @Description: 输入手机号自定义view
 */
public class PhoneInputView extends LinearLayout {

    private EditText et_input;
    private ImageView iv_clear;


    public PhoneInputView(Context context) {
        super(context);
        initView();
    }

    public PhoneInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PhoneInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // attachToRoot is true, so the returned view is this layout and the lookups below search
        // its inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_input_phone, this, true);

        et_input = view.findViewById(R.id.et_input);
        iv_clear = view.findViewById(R.id.iv_clear);


        // Setting empty text also fires the text watcher when init() has run, which hides the icon
        // as well.
        iv_clear.setOnClickListener(v -> {
            et_input.setText("");
            iv_clear.setVisibility(View.GONE);
        });
    }

    /**
     * Each call adds another TextWatcher, so it should run once per view.
     */
    public void init() {

        setVisibility(View.VISIBLE);
        //显示隐藏清空按钮
        et_input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the icon even on an empty field, and losing focus always
                // hides it.
                if (hasFocus) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });

        // All three callbacks apply the same rule. beforeTextChanged sees the old text, so the
        // later callbacks decide the final state. Deleting the last digit of "1": before sees "1"
        // (shown), then on and after see "" (hidden).
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (ZMStringUtil.isNotEmpty(s.toString())) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ZMStringUtil.isNotEmpty(s.toString())) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ZMStringUtil.isNotEmpty(s.toString())) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
    }


    public PhoneInputView setInputLength() {
        et_input.setInputType(InputType.TYPE_CLASS_PHONE);
        // LengthFilter also applies to setText and paste: 13 digits are cut to the first 11.
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        return this;
    }

    public PhoneInputView setHint(String content) {
        // A null or empty hint leaves the current hint unchanged.
        if (et_input != null && ZMStringUtil.isNotEmpty(content)) {
            et_input.setHint(content);
        }
        return this;
    }



    @Override
    public void setEnabled(boolean isEnable) {
        if (et_input == null) {
            return;
        }
        et_input.setEnabled(isEnable);
        iv_clear.setVisibility(View.GONE);
    }

    public PhoneInputView setText(String content) {
        if (et_input != null) {
            et_input.setText(content);
        }
        return this;
    }

    /**
     * Returns "" instead of null while et_input is unset.
     */
    public String getText() {
        if (et_input != null) {
            return et_input.getText().toString();
        }
        return "";
    }

}
