/*
 * Builds a confirm/cancel dialog with an optional title, message and close icon, configured
 * through chained setters that return the dialog. Each setter stores its value in a field and also
 * applies it to the view once the views exist. Values set before the dialog is created are applied
 * by initView, which onCreate runs after inflating the layout. Confirm and cancel clicks run the
 * stored listener and then dismiss when autoDismiss is true; with no listener a click only
 * dismisses.
 */
package com.zm.cloudschool.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;

public class CommonDialog extends Dialog {
    private TextView tvTitle, tvMessage, tvConfirm, tvCancel;
    private ImageView ivClose;
    private String titleText,
            messageText,
            confirmText,
            cancelText;
    private int messageGravity = Gravity.CENTER,
            titleGravity = Gravity.CENTER;
    private View.OnClickListener cancelListener,
            confirmListener;
    /**
     * Read only inside the click wrappers that initView builds, so it affects only listeners that
     * were set before the dialog was created.
     */
    private boolean autoDismiss = true;
    private boolean showClose = true;
    private boolean hideCancel = false;
    private OnCloseListener onCloseListener;

    public CommonDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        initView();
        Window window = getWindow();
        // The width is divided before multiplying, so a 1080 px screen gives 270 * 3 = 810 and a
        // 1081 px screen also gives 810.
        if (window != null) {
            // three quarters of the screen width
            window.setLayout((ScreenUtils.getWidth(getContext()) / 4) * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_dialog_title);
        tvMessage = findViewById(R.id.tv_dialog_message);
        tvConfirm = findViewById(R.id.tv_dialog_confirm);
        tvCancel = findViewById(R.id.tv_dialog_cancel);
        ivClose = findViewById(R.id.iv_dialog_close);
        // A title hidden here stays GONE, because setTitle changes only the text, while setMessage
        // also switches visibility.
        if (!Utils.isEmptyString(titleText)) {
            tvTitle.setText(titleText);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!Utils.isEmptyString(messageText)) {
            tvMessage.setText(messageText);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        // Empty confirm or cancel text keeps whatever text the layout already defines.
        if (!Utils.isEmptyString(confirmText)) {
            tvConfirm.setText(confirmText);
        }
        if (!Utils.isEmptyString(cancelText)) {
            tvCancel.setText(cancelText);
        }
        tvTitle.setGravity(titleGravity);
        tvMessage.setGravity(messageGravity);
        ivClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
        // The close listener runs before the dismiss, and the icon dismisses whatever autoDismiss
        // holds.
        ivClose.setOnClickListener((view) -> {
            if (onCloseListener != null) onCloseListener.onDismiss();
            dismiss();
        });
        // The caller's listener is wrapped so that the dismiss follows it; without a listener the
        // button just dismisses.
        if (confirmListener != null) {
            tvConfirm.setOnClickListener((view) -> {
                confirmListener.onClick(view);
                if (autoDismiss) dismiss();
            });
        } else {
            tvConfirm.setOnClickListener((view) -> dismiss());
        }

        tvCancel.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
        if (cancelListener != null) {
            tvCancel.setOnClickListener((view) -> {
                cancelListener.onClick(view);
                if (autoDismiss) dismiss();
            });
        } else {
            tvCancel.setOnClickListener((view) -> dismiss());
        }
    }

    public CommonDialog setTitle(String text) {
        titleText = text;
        if (tvTitle != null) tvTitle.setText(text);
        return this;
    }

    public CommonDialog setMessage(String text) {
        messageText = text;
        if (!Utils.isEmptyString(messageText)) {
            if (tvMessage != null) {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(messageText);
            }
        } else {
            if (tvMessage != null) {
                tvMessage.setVisibility(View.GONE);
            }
        }

        return this;
    }

    public CommonDialog setConfirmText(String text) {
        confirmText = text;
        if (tvConfirm != null) tvConfirm.setText(text);
        return this;
    }

    /**
     * Left maps to cancel and right maps to confirm, so these four methods only forward.
     */
    public CommonDialog setLeftText(String text) {
        return setCancelText(text);
    }

    public CommonDialog setLeftClickListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setRightText(String text) {
        return setConfirmText(text);
    }

    public CommonDialog setRightClickListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setCancelText(String text) {
        cancelText = text;
        if (tvCancel != null) tvCancel.setText(text);
        return this;
    }

    /**
     * Once the views exist, the listener is installed directly in place of initView's wrapper.
     * Clicks then no longer dismiss automatically, and with a null listener a click does nothing.
     */
    public CommonDialog setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        if (tvConfirm != null) tvConfirm.setOnClickListener(listener);
        return this;
    }

    /**
     * Behaves the same as setConfirmListener: after creation the raw listener replaces the
     * auto-dismiss wrapper.
     */
    public CommonDialog setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        if (tvCancel != null) tvCancel.setOnClickListener(listener);
        return this;
    }

    public CommonDialog showClose() {
        showClose = true;
        if (ivClose != null) ivClose.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
        return this;
    }

    public CommonDialog hideClose() {
        showClose = false;
        if (ivClose != null) ivClose.setVisibility(View.GONE);
        return this;
    }

    /**
     * The flag is applied at once only after initView has found both buttons; otherwise initView
     * applies it when the dialog is created.
     */
    public CommonDialog hideCancel() {
        hideCancel = true;
        if (tvCancel != null && tvConfirm != null) {
            tvCancel.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonDialog showCancel() {
        hideCancel = false;
        if (tvCancel != null && tvConfirm != null) {
            tvCancel.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Sets the dialog's cancelable flag, which concerns back-key cancelling, not the cancel
     * button.
     */
    public CommonDialog setCanCancel(boolean b) {
        setCancelable(b);
        return this;
    }

    public CommonDialog setAutoDismiss(boolean auto) {
        autoDismiss = auto;
        return this;
    }

    /**
     * Takes a Gravity constant; the default is centered, and the value applies now or at creation.
     */
    public CommonDialog setMessageGravity(int gravity) {
        messageGravity = gravity;
        if (tvMessage != null) tvMessage.setGravity(gravity);
        return this;
    }

    public CommonDialog setTitleGravity(int gravity) {
        titleGravity = gravity;
        if (tvTitle != null) tvTitle.setGravity(gravity);
        return this;
    }

    /**
     * Called only when the close icon is tapped, not when the dialog is dismissed through the
     * buttons or any other route.
     */
    public interface OnCloseListener {
        void onDismiss();
    }
}
