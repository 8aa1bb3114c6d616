/*
 * Shows a bottom-anchored, full-width dialog offering camera, album and cancel choices, and
 * reports the choice through a ClickCallback. The constructor inflates the layout and wires the
 * three rows, then sizes the window. The camera and album rows act only when a callback is set:
 * each calls its callback method and then dismisses. The overridden dismiss also notifies the
 * callback, so a camera choice reaches the callback as onCamera followed by dismiss.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.zm.cloudschool.R;

public class CameraChoiceDialog extends AppCompatDialog {

    private int mLastDiff = 0;
    private ClickCallback callback;

    public CameraChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
        setLayout();
    }

    private void init() {
        setContentView(R.layout.view_personal_choice_head);
        // With no callback set, tapping camera or album does nothing and does not close the
        // dialog.
        findViewById(R.id.tv_camera).setOnClickListener(view -> {
            if (callback != null) {
                callback.onCamera();
                dismiss();
            }
        });
        findViewById(R.id.tv_album).setOnClickListener(view -> {
            if (callback != null) {
                callback.onAlbum();
                dismiss();
            }
        });
        // Cancel closes the dialog whether or not a callback is set.
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dismiss();
        });
    }

    private void setLayout() {
        // Gravity and size are applied to the window after the content is set, so the panel sits
        // at the bottom at full width and takes its height from the layout.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
        this.setCancelable(true);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mLastDiff = 0;
        // Runs on every close path, so the callback hears about closes from cancel and from the
        // choice rows alike.
        if (callback != null) {
            callback.dismiss();
        }
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    public interface ClickCallback {
        void onCamera();

        void onAlbum();

        void dismiss();
    }
}
