/*
 * Drives the side rotation panel: a SeekBar limited to 0–360 degrees, a label that shows the
 * current angle, a save button and a close button. Every slider change updates the label and
 * immediately reports the angle to SideRotateToolListener. Save reports the slider's current
 * progress again when tapped. The save button is shown only when the user's permission model
 * allows saving labels.
 */
package com.zm.cloudschool.manage.side;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;

/**
 * 功能描述：侧边显示的旋转工具
 */
public class SideRotateTool {


    /**
     * Mirrors the slider's last progress; starts at -1 before any change has been reported.
     */
    int angleValue = -1;
    private ConstraintLayout mlayout;
    SeekBar slider;
    TextView angleTV;
    TextView saveTV;
    ImageView closeImgView;
    private SideRotateToolListener itemClickListener;

    public SideRotateToolListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(SideRotateToolListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SideRotateTool(ConstraintLayout layout) {
        this.mlayout = layout;

        slider = mlayout.findViewById(R.id.slider);
        // SeekBar progress starts at 0, so setting the max bounds the angle to 0–360 inclusive,
        // and larger values passed to setProgress are clamped to 360.
        slider.setMax(360);
        angleTV = mlayout.findViewById(R.id.angleTV);
        saveTV = mlayout.findViewById(R.id.saveTV);
        // The permission is read once at construction, so a later permission change does not show
        // or hide the button until a new tool is built.
        if (UserInfoManager.getInstance().getUserJurModel().getZm_funcJurModel().SaveLabel) {
            saveTV.setVisibility(View.VISIBLE);
        } else {
            saveTV.setVisibility(View.GONE);
        }

        closeImgView = mlayout.findViewById(R.id.close);

        // Fires for user drags and for programmatic setProgress calls alike. The listener
        // therefore also receives the angle applied through setDefaultAngleWith whenever that
        // changes the progress.
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                angleValue = progress;
                if (angleValue >= 0) {
                    saveTV.setEnabled(true);
                } else {
                    saveTV.setEnabled(false);
                }
                angleTV.setText(progress + "°");
                if (itemClickListener != null) {
                    itemClickListener.rotateAngleSelectListener(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Sends the slider's progress rather than angleValue, so the saved angle is always the
        // value currently shown.
        saveTV.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.saveClickListener(slider.getProgress());
            }
        });

        closeImgView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.closeClickListener();
            }
        });

    }

    /**
     * Rounds to the nearest whole degree (e.g. 45.6 becomes 46, and -0.4 becomes 0) because
     * SeekBar only holds ints. The label is set here as well, so it matches even when the progress
     * did not change and no callback fires.
     */
    public void setDefaultAngleWith(float angle) {
        int rotateAngle = Math.round(angle);
        slider.setProgress(rotateAngle);
        angleTV.setText(rotateAngle + "°");
    }

    public interface SideRotateToolListener {

        void rotateAngleSelectListener(float angle);

        void saveClickListener(float angle);

        void closeClickListener();

    }
}
