/*
 * Marking control with a correct button, an error button and a score field. configCorrStateWith
 * sets it up for marking, and configCorrectedWith shows an already-marked result and swallows
 * taps. In marking mode the two buttons act as a toggle pair: selecting one clears the other, and
 * each change goes through setCorrectState, which tells the listener. A text watcher on the score
 * field clamps typed scores to maxScore unless mode_Corrected is true.
 */
package com.zm.cloudschool.ui.activity.studyspace.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.Enum.CorrectState;
import com.zm.cloudschool.utils.KeyBoardUtil;
import com.zm.cloudschool.utils.Utils;

import java.text.NumberFormat;
import java.util.Locale;

public class CorrectingSelectView extends RelativeLayout {
    private Context context;
    private View view;

    private ImageView corrBtn;
    private ImageView errorBtn;
    private TextView scoreTextField;

    private CorrectingSelectViewListener listener;

    /**
     * Changed by the button handlers through setCorrectState and set directly by
     * configCorrStateWith.
     */
    private CorrectState correctState;
    /**
     * When true, the score watcher stops clamping, so a shown score can exceed maxScore.
     */
    private boolean mode_Corrected;
    /**
     * Stays 0 until configCorrStateWith runs, so before that any positive score typed in marking
     * mode is rewritten to "0".
     */
    private float maxScore;

    public CorrectingSelectViewListener getListener() {
        return listener;
    }

    public void setListener(CorrectingSelectViewListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public TextView getScoreTextField() {
        return scoreTextField;
    }

    public CorrectState getCorrectState() {
        return correctState;
    }

    /**
     * The listener is called on every call, even if the state did not change.
     */
    public void setCorrectState(CorrectState correctState) {
        this.correctState = correctState;
        if(listener != null){
            listener.correctStateChanged(correctState);
        }
    }

    public boolean isMode_Corrected() {
        return mode_Corrected;
    }

    public void setMode_Corrected(boolean mode_Corrected) {
        this.mode_Corrected = mode_Corrected;
    }

    /**
     * Assigns correctState directly, so the listener is not told about this initial state. With
     * maxScore 5, Correct shows "5", Error shows "0", and any other state clears the field.
     * Writing the text runs the watcher, but the value never exceeds maxScore, so nothing is
     * clamped.
     */
    public void configCorrStateWith(CorrectState state, float paraMaxScore){
        correctState = state;
        maxScore = paraMaxScore;
        if(state == CorrectState.Correct){
            corrBtn.setSelected(true);
            corrBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_corr));
            corrBtn.setImageResource(R.mipmap.icon_corr_white);

            errorBtn.setSelected(false);
            errorBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_nor));
            errorBtn.setImageResource(R.mipmap.icon_cha_black);

            scoreTextField.setText(formatScore(paraMaxScore));
        }else if(state == CorrectState.Error){
            corrBtn.setSelected(false);
            corrBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_nor));
            corrBtn.setImageResource(R.mipmap.icon_corr_black);

            errorBtn.setSelected(true);
            errorBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_error));
            errorBtn.setImageResource(R.mipmap.icon_cha_white);
            scoreTextField.setText("0");
        }else{
            corrBtn.setSelected(false);
            corrBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_nor));
            corrBtn.setImageResource(R.mipmap.icon_corr_black);

            errorBtn.setSelected(false);
            errorBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_nor));
            errorBtn.setImageResource(R.mipmap.icon_cha_black);
            scoreTextField.setText("");
        }
    }

    /**
     * Only the exact string "y" counts as correct; null, empty or any other value shows the error
     * button instead. The hidden button is set to GONE. Callers should set mode_Corrected first,
     * or the watcher may clamp this score to maxScore.
     */
    public void configCorrectedWith(String correState, float score){
        // 已批改模式下拦截点击
        view.findViewById(R.id.clickBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if(Utils.isNotEmptyString(correState) && correState.equals("y")){
            corrBtn.setSelected(true);
            corrBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_corr));
            corrBtn.setImageResource(R.mipmap.icon_corr_white);
            errorBtn.setVisibility(GONE);
        }else{
            errorBtn.setSelected(true);
            errorBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_error));
            errorBtn.setImageResource(R.mipmap.icon_cha_white);
            corrBtn.setVisibility(GONE);
        }
        scoreTextField.setText(formatScore(score));
    }


    public CorrectingSelectView(Context context) {
        super(context);
        LayoutParams mContainerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mContainerParams.setMargins(0, 0, 0, 0);
        setLayoutParams(mContainerParams);
        this.context = context;
        //创建 view
        LayoutInflater mInflater = (LayoutInflater) LayoutInflater.from(context);
        view = mInflater.inflate(R.layout.layout_correcting_select_view, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(view);
        configView();
    }

    private void configView(){
        corrBtn = (ImageView)view.findViewById(R.id.corrBtn);
        // The error button is cleared first, so at most one of the two buttons is selected after
        // the tap. The listener is called before the button's own look changes.
        corrBtn.setOnClickListener(v -> {
            errorBtn.setSelected(false);
            errorBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_nor));
            errorBtn.setImageResource(R.mipmap.icon_cha_black);

            corrBtn.setSelected(!corrBtn.isSelected());
            if(corrBtn.isSelected()){
                setCorrectState(CorrectState.Correct);
                corrBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_corr));
                corrBtn.setImageResource(R.mipmap.icon_corr_white);

                // A correct mark with no score yet moves focus to the field and opens the
                // keyboard, so the score gets filled in.
                if(Utils.isEmptyString(scoreTextField.getText().toString())){
                    scoreTextField.requestFocus();
                    KeyBoardUtil.showSoftKeyboard(context,scoreTextField);
                }
            }else {
                setCorrectState(CorrectState.None);
                corrBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_nor));
                corrBtn.setImageResource(R.mipmap.icon_corr_black);
            }
        });

        errorBtn = (ImageView)view.findViewById(R.id.errorBtn);
        errorBtn.setOnClickListener(v -> {
            corrBtn.setSelected(false);
            corrBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_nor));
            corrBtn.setImageResource(R.mipmap.icon_corr_black);

            errorBtn.setSelected(!errorBtn.isSelected());
            if(errorBtn.isSelected()){
                setCorrectState(CorrectState.Error);
                errorBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_error));
                errorBtn.setImageResource(R.mipmap.icon_cha_white);

                // An error mark fills in "0" only when the field is empty; a score already typed
                // is kept.
                if(Utils.isEmptyString(scoreTextField.getText().toString())){
                    scoreTextField.setText("0");
                }
            }else {
                setCorrectState(CorrectState.None);
                errorBtn.setBackground(getResources().getDrawable(R.drawable.bg_corrpaper_nor));
                errorBtn.setImageResource(R.mipmap.icon_cha_black);
            }

        });

        scoreTextField = (TextView)view.findViewById(R.id.scoreTextField);
        scoreTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String scoreText = s.toString();
                if(Utils.isNotEmptyString(scoreText)){
                    if(!mode_Corrected){
                        float score;
                        try {
                            // Commas become points, so "2,5" is read as 2.5. Text that can't be
                            // parsed, such as ".", is left as it is.
                            score = Float.parseFloat(scoreText.replace(',', '.'));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if(score > maxScore){
                            // With maxScore 10, typing "12" becomes "10". setText runs this
                            // watcher again, but the new value equals maxScore, so it stops there.
                            scoreTextField.setText(formatScore(maxScore));
                        }
                    }
                }
            }
        });
    }

    /**
     * Locale.US with grouping off always gives a point decimal and no thousands separator, so
     * 1234.5 becomes "1234.5", which the watcher can parse back. NumberFormat keeps at most three
     * fraction digits, so 2.3333 becomes "2.333".
     */
    private static String formatScore(float score){
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setGroupingUsed(false);
        return format.format(score);
    }

    public interface CorrectingSelectViewListener {
        void correctStateChanged(CorrectState state);
    }

}
