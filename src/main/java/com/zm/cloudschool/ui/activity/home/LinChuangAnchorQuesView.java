/*
 * Builds a quiz dialog for one anchor question: the layout is inflated, the bean's title and
 * explanation text are filled in, and its options are listed in a two-column grid. Tapping an
 * option reveals the answer panel and the continue button. It also compares the option's item with
 * the bean's answer to show a correct or wrong label and icon. show() wraps the prebuilt view in a
 * new AlertDialog sized to the screen, and the continue button notifies the optional listener,
 * then cancels that dialog.
 */
package com.zm.cloudschool.ui.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.LinChuangQuesAnchorBean;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;

public class LinChuangAnchorQuesView {

    private View alertView;

    private Context context;

    private LinChuangQuesAnchorBean anchorBean;

    private TextView quesContentTV,answerTV,contuneTV,answerCorrTV;

    private RecyclerView quesRecyclerView;

    private LinearLayout answerLinearLayout;

    private ImageView answerCorrImgView;

    public interface LinChuangAnchorQuesViewItemClickListener{

        void continueBtnClick();

    }

    /**
     * Optional; when it is null, the continue button only closes the dialog.
     */
    private LinChuangAnchorQuesViewItemClickListener listener;

    public LinChuangAnchorQuesViewItemClickListener getListener() {
        return listener;
    }

    public void setListener(LinChuangAnchorQuesViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaced on every show(); the continue handler cancels whichever dialog was created last.
     */
    private AlertDialog mDialog;

    /**
     * All views are built and filled here, so the bean must already hold its title, options,
     * answer and explanation.
     */
    public LinChuangAnchorQuesView(Context context, LinChuangQuesAnchorBean anchorBean) {
        this.context = context;
        this.anchorBean = anchorBean;
        configView();
    }

    private void configView() {

        alertView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_linchuang_anchor_quesview, null);
        quesContentTV = alertView.findViewById(R.id.quesContentTV);
        // A missing or empty title is shown as blank text.
        quesContentTV.setText(Utils.isNotEmptyString(anchorBean.getTitle()) ? anchorBean.getTitle() : "");

        quesRecyclerView = alertView.findViewById(R.id.quesRecyclerView);
        quesRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        CommonAdapter adapter = new CommonAdapter<LinChuangQuesAnchorBean.QuesOptionsBean>(anchorBean.getTp_options(), context, R.layout.item_linchuang_anchor_alert_ques_item) {
            @Override
            public void bindHolder(CommonHolder holder, LinChuangQuesAnchorBean.QuesOptionsBean bean, int pos) {
                holder.setText(R.id.textView, Utils.isNotEmptyString(bean.getContent()) ? bean.getContent() : "");
                holder.setImgWithUrl(R.id.imageView, bean.getPath());
            }
        };
        adapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // These fields are assigned further down in configView, which works because a tap
                // can only happen after the method has finished.
                answerLinearLayout.setVisibility(View.VISIBLE);
                contuneTV.setVisibility(View.VISIBLE);
                
                // The option's item is matched against the bean's answer: with answer "B", tapping
                // the option whose item is "B" shows the correct label and icon, and any other
                // option shows the wrong ones. Later taps overwrite the earlier result.
                if (anchorBean.getTp_options().get(position).getItem().equals(anchorBean.getAnswer())) {

                    answerCorrTV.setText("回答正确");
                    answerCorrTV.setTextColor(Color.parseColor("#007AFF"));
                    answerCorrImgView.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_correct));
                } else {

                    answerCorrTV.setText("回答错误");
                    answerCorrTV.setTextColor(Color.parseColor("#FF4949"));
                    answerCorrImgView.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_red_cha));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        quesRecyclerView.setAdapter(adapter);

        answerLinearLayout = alertView.findViewById(R.id.answerLinearLayout);

        answerCorrTV = alertView.findViewById(R.id.answerCorrTV);
        answerCorrImgView = alertView.findViewById(R.id.answerCorrImgView);
        answerTV = alertView.findViewById(R.id.answerTV);
        // The explanation is filled once here; option taps only change the correct/wrong label and
        // icon.
        answerTV.setText(Utils.isNotEmptyString(anchorBean.getParsing()) ? anchorBean.getParsing() : "");

        contuneTV = alertView.findViewById(R.id.contuneTV);
        contuneTV.setOnClickListener(view -> {

            // The listener runs before the dialog is cancelled.
            if (listener != null) {
                listener.continueBtnClick();
            }
            mDialog.cancel();
        });
    }

    public void show() {
        // A fresh dialog is made on every call, but the same view is reused.
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A view can have only one parent, so it is detached from a previous dialog before being
        // added again on a repeated show().
        if (alertView.getParent() != null) {
            ((ViewGroup) alertView.getParent()).removeView(alertView);
        }
        mDialog.setView(alertView);
        mDialog.show();
        if (mDialog.getWindow() != null) {
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // Landscape takes half the width and 85% of the height, e.g. 2000x1200 gives
            // 1000x1020. Portrait takes 80% of the width, e.g. 1080 gives 864, and leaves the
            // height as it was.
            if (ScreenUtils.getWidth(context) > ScreenUtils.getHeight(context)) {
                params.width = (int) (ScreenUtils.getWidth(context) * 0.5);
                params.height = (int) (ScreenUtils.getHeight(context) * 0.85);
            } else {
                params.width = (int) (ScreenUtils.getWidth(context) * 0.8);
            }
            params.gravity = Gravity.CENTER;
            mDialog.getWindow().setAttributes(params);
        }
    }

}
