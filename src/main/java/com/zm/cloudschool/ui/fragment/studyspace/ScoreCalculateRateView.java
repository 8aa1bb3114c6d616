/*
 * Builds a dialog where the user splits a score among three weights, the ordinary, report and
 * semester parts, each entered as a whole percent in its own CountAddReduceView. Every change to
 * any field recomputes the percent total shown in sumRateLabel. Confirming turns the percents into
 * fractions, checks that they add up to 100% and passes them to the listener before closing. The
 * default button fills in 20/20/60 and confirms at once. The view tree is built once in the
 * constructor, while show() wraps it in a new AlertDialog on each call.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.studyspace.view.CountAddReduceView;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import java.text.NumberFormat;

public class ScoreCalculateRateView {

    private Context context;
    private View alertView;

    private CountAddReduceView ordinaryView;
    private CountAddReduceView reportView;
    private CountAddReduceView semesterView;
    private TextView sumRateLabel;
    private TextView defaultBtn;

    /**
     * Takes rates as fractions and shows them as percents, so 0.2 becomes the text "20".
     * NumberFormat uses the default locale, and the total label is refreshed afterwards.
     */
    public void setDefaultWith(float ordinaryRate, float reportRate, float semesterRate) {
        ordinaryView.getCountTextField().setText(NumberFormat.getInstance().format(ordinaryRate * 100));
        reportView.getCountTextField().setText(NumberFormat.getInstance().format(reportRate * 100));
        semesterView.getCountTextField().setText(NumberFormat.getInstance().format(semesterRate * 100));
        calculateSumRate();
    }

    public interface ScoreCalculateRateViewListener {
        void rateBlock(float ordinaryRate, float reportRate, float semesterRate);
    }

    public void setListener(ScoreCalculateRateViewListener listener) {
        this.listener = listener;
    }

    /**
     * Optional. When it is null, confirming just closes the dialog without checking the total.
     */
    private ScoreCalculateRateViewListener listener;

    /**
     * Assigned only in show() and replaced on each call, so the cancel and confirm handlers rely
     * on show() having run first.
     */
    private AlertDialog mDialog;

    private TextView confirmBtn;
    private ImageView ivCancel;

    public ScoreCalculateRateView(Context context) {
        this.context = context;
        configView();
    }

    private void configView() {

        // Inflated without a parent because the dialog attaches it later, in show().
        alertView = LayoutInflater.from(context).inflate(R.layout.layout_score_calculate_rate_view, null);

        ordinaryView = new CountAddReduceView(context);
        LinearLayout ordinaryViewContainer = alertView.findViewById(R.id.ordinaryViewContainer);
        ordinaryViewContainer.addView(ordinaryView);
        // Each field's watcher recomputes the total after every change, whether the text was typed
        // or set in code by setDefaultWith or the default button.
        ordinaryView.getCountTextField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateSumRate();
            }
        });

        reportView = new CountAddReduceView(context);
        LinearLayout reportViewContainer = alertView.findViewById(R.id.reportViewContainer);
        reportViewContainer.addView(reportView);
        reportView.getCountTextField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateSumRate();
            }
        });

        semesterView = new CountAddReduceView(context);
        LinearLayout semesterViewContainer = alertView.findViewById(R.id.semesterViewContainer);
        semesterViewContainer.addView(semesterView);
        semesterView.getCountTextField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateSumRate();
            }
        });

        sumRateLabel = alertView.findViewById(R.id.sumRateLabel);
        defaultBtn = alertView.findViewById(R.id.defaultBtn);
        defaultBtn.setOnClickListener(v -> defaultBtnClick());
        confirmBtn = alertView.findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(v -> confirmBtnClick());
        ivCancel = alertView.findViewById(R.id.ivCancel);
        // Cancel only closes the dialog, and the listener is not called.
        ivCancel.setOnClickListener(v -> mDialog.cancel());
    }

    /**
     * Trace: the fields become 20, 20 and 60, and confirm parses them to 0.2, 0.2 and 0.6. Their
     * total rounds to 100, so the listener receives those rates and the dialog closes.
     */
    private void defaultBtnClick() {
        ordinaryView.getCountTextField().setText("20");
        reportView.getCountTextField().setText("20");
        semesterView.getCountTextField().setText("60");
        confirmBtnClick();
    }

    private void confirmBtnClick() {
        if (listener != null) {
            // An empty field counts as 0. Otherwise the percent text is parsed and divided by 100,
            // so "35" gives 0.35.
            float ordinaryRate = Utils.isNotEmptyString(ordinaryView.getCountTextField().getText().toString()) ? Float.parseFloat(ordinaryView.getCountTextField().getText().toString()) / 100 : 0;
            float reportRate = Utils.isNotEmptyString(reportView.getCountTextField().getText().toString()) ? Float.parseFloat(reportView.getCountTextField().getText().toString()) / 100 : 0;
            float semesterRate = Utils.isNotEmptyString(semesterView.getCountTextField().getText().toString()) ? Float.parseFloat(semesterView.getCountTextField().getText().toString()) / 100 : 0;
            // The total is compared in whole percent, so float rounding cannot reject a split of
            // 100. If the total is off, the dialog stays open and shows a toast so the user can adjust.
            if (Math.round((ordinaryRate + reportRate + semesterRate) * 100) != 100) {
                ToastUtils.showShort("权重总和必须是100，请重新调整");
                return;
            }
            listener.rateBlock(ordinaryRate, reportRate, semesterRate);
        }
        // Reached after a valid total, or when no listener is set.
        mDialog.cancel();
    }

    /**
     * Sums the three fields as whole percents for display only, counting empty fields as 0. For
     * example, 20, 30 and 60 show "110%", which confirm would then refuse.
     */
    private void calculateSumRate() {
        int ordinaryRate = Utils.isNotEmptyString(ordinaryView.getCountTextField().getText().toString()) ? Integer.parseInt(ordinaryView.getCountTextField().getText().toString()) : 0;
        int reportRate = Utils.isNotEmptyString(reportView.getCountTextField().getText().toString()) ? Integer.parseInt(reportView.getCountTextField().getText().toString()) : 0;
        int semesterRate = Utils.isNotEmptyString(semesterView.getCountTextField().getText().toString()) ? Integer.parseInt(semesterView.getCountTextField().getText().toString()) : 0;
        sumRateLabel.setText((ordinaryRate + reportRate + semesterRate) + "%");

    }

    public void show() {

        // A new dialog is built on every call, which is why the shared view is detached below.
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // A view can have only one parent, so it is removed from the previous dialog's container
        // first. Without this, adding it to the new dialog on a second show would throw
        // IllegalStateException.
        if (alertView.getParent() != null) {
            ViewGroup parent = (ViewGroup) alertView.getParent();
            parent.removeView(alertView);
        }
        mDialog.setView(alertView);
        mDialog.show();
        // Touches outside the dialog do not close it.
        mDialog.setCanceledOnTouchOutside(false);

        // Applied after show(): the window takes 80% of the width from ScreenUtils.getWidth,
        // truncated to whole pixels, and is centred. For example, a width of 1080 gives 864.
        if (mDialog.getWindow() != null) {
            WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
            attributes.width = (int) (ScreenUtils.getWidth(context) * 0.8);
            attributes.gravity = Gravity.CENTER;
            mDialog.getWindow().setAttributes(attributes);
        }
    }

}
