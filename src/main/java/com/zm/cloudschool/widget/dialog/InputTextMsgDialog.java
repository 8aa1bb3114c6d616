/*
 * Bottom-anchored text input dialog: the send button hands the trimmed text to the listener,
 * clears the field and dismisses, and every dismissal, whatever its cause, also calls the
 * listener's dismiss().
 */
package com.zm.cloudschool.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.zm.cloudschool.R;

/**
 * 底部输入框弹窗：输入文字后点发送，把文字交给监听器并关闭
 */
public class InputTextMsgDialog extends AppCompatDialog {

    private EditText mEtInputMsg;
    private TextView mTvSend;
    private OnTextSendListener mOnTextSendListener;

    public interface OnTextSendListener {

        void onTextSend(String msg);

        void dismiss();
    }

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_input_text_msg);
        mEtInputMsg = findViewById(R.id.mEtInputMsg);
        mTvSend = findViewById(R.id.mTvSend);
        mTvSend.setOnClickListener(v -> {
            // The trimmed text is passed on even when it is empty, and it is dropped when no
            // listener is set.
            String msg = mEtInputMsg.getText().toString().trim();
            if (mOnTextSendListener != null) {
                mOnTextSendListener.onTextSend(msg);
            }
            mEtInputMsg.setText("");
            dismiss();
        });

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The keyboard opens with the dialog, and the window resizes so the input row stays
            // above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * With no listener set, sends and dismissals notify nobody.
     */
    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.mOnTextSendListener = onTextSendListener;
    }

    /**
     * Outside touches and the back key reach this too, since Dialog.cancel() goes through
     * dismiss().
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnTextSendListener != null) {
            mOnTextSendListener.dismiss();
        }
    }
}
