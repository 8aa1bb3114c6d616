/*
 * Shows the guide layout in a centered dialog with a transparent window background, three quarters
 * of the screen wide and as tall as its content; tapping the root view or outside the dialog
 * closes it.
 */
package com.zm.cloudschool.ui.activity.studyspace.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.zm.cloudschool.R;
import com.zm.cloudschool.utils.ScreenUtils;

public class ExerciseGuideDialog extends Dialog {

    public ExerciseGuideDialog(Context context) {
        super(context,R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_exercise_scrollpage_guideview);
        initView();
        Window window = getWindow();
        if(window != null){
            // Division happens first in integers, so a 1082 px screen gives 1082 / 4 = 270, times
            // 3 = 810 px.
            window.setLayout(ScreenUtils.getWidth(getContext())/4*3, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        findViewById(R.id.cl).setOnClickListener(v -> {
            ExerciseGuideDialog.this.dismiss();
        });
    }
}
