// Stand-in for LoadingDialog: a small Dialog with a progress spinner and a text line.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Here the loading dialog subclasses Dialog directly and shows a plain spinner, so every Dialog
 * method is open to callers. The library's LoadingDialog wraps a Dialog and draws its own animated
 * loading view.
 */
public class LoadingDialog extends Dialog {

    private final TextView mTvLoading;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        mTvLoading = new TextView(context);
        mTvLoading.setText("加载中...");
        mTvLoading.setGravity(Gravity.CENTER);
        layout.addView(mTvLoading);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public LoadingDialog setLoadingText(String text) {
        mTvLoading.setText(text);
        return this;
    }

    public String getLoadingText() {
        return mTvLoading.getText().toString();
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
