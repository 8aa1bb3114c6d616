/*
 * Shows a drop-down filter panel under a header view with seven toggle chips and Reset and Save
 * buttons. Three type chips (sample, slide, djt) start selected and at least one must stay
 * selected. Four optional chips (yxzl, stlx, tag1, tag2) start unselected and toggle freely. A
 * selected chip is shown with a blue background and white text, an unselected one with a light
 * stroked background and dark text. Reset and Save both report all seven flags through the
 * listener, while closing the popup reports only onDismiss.
 */
package com.zm.cloudschool.widget.course;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

public class VirtualExperimentTagView implements View.OnClickListener {
  private View mHeader;
  private PopupWindow mPopupWindow;
  private Context mContext;

  public VirtualExperimentTagView(Context context, View header) {
    mContext = context;
    mHeader = header;
    configView();
  }

  private void configView() {
    View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_virtual_experiment, null);

    // These fields are declared further down; configView fills them before any click can arrive.
    tvSample = contentView.findViewById(R.id.tv_sample);
    tvSlide = contentView.findViewById(R.id.tv_slide);
    tvDjt = contentView.findViewById(R.id.tv_djt);

    tvSample.setOnClickListener(this);
    tvSlide.setOnClickListener(this);
    tvDjt.setOnClickListener(this);

    tvYxzl = contentView.findViewById(R.id.tv_yxzl);
    tvStlx = contentView.findViewById(R.id.tv_stlx);

    tvYxzl.setOnClickListener(this);
    tvStlx.setOnClickListener(this);

    tvTag1 = contentView.findViewById(R.id.tv_tag1);
    tvTag2 = contentView.findViewById(R.id.tv_tag2);

    tvTag1.setOnClickListener(this);
    tvTag2.setOnClickListener(this);

    TextView tvReset = contentView.findViewById(R.id.tv_reset);
    TextView tvSave = contentView.findViewById(R.id.tv_save);

    tvReset.setOnClickListener(this);
    tvSave.setOnClickListener(this);

    // Focusable, so the back key closes it, which in turn triggers onDismiss below.
    mPopupWindow = new PopupWindow(contentView,
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

    // Fires for every close, including backdrop taps; the close itself reports no flag values,
    // only Save and Reset do.
    mPopupWindow.setOnDismissListener(() -> {
      if (null != itemClickListener) {
        itemClickListener.onDismiss();
      }
    });

    // Translucent backdrop below the options; tapping it closes the popup
    View alpha = new View(mContext);
    alpha.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    alpha.setBackgroundColor(Utils.getColorWithAlpha(0.2f, Color.BLACK));
    ((LinearLayout) contentView).addView(alpha);

    alpha.setOnClickListener(v -> mPopupWindow.dismiss());
  }

  private ChioceClickListener itemClickListener;

  public void setItemClickListener(ChioceClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void show() {
    mPopupWindow.showAsDropDown(mHeader);
  }

  public void dismiss() {
    if (null != mPopupWindow) {
      mPopupWindow.dismiss();
    }
  }

  private TextView tvSample;
  private TextView tvSlide;
  private TextView tvDjt;

  private TextView tvYxzl;
  private TextView tvStlx;

  private TextView tvTag1;
  private TextView tvTag2;

  /**
   * The three type flags start true and the four choice flags start false, the same defaults that
   * Reset restores.
   */
  private boolean isSlides = true;
  private boolean isSample = true;
  private boolean isDjt = true;

  private boolean isChoiceYxzl;
  private boolean isChoiceStlx;
  private boolean isChoiceTag1;
  private boolean isChoiceTag2;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_sample:
        // The style is changed before the flag flips, so the branch reads the old state. For
        // example, with sample and slide on and djt off, tapping sample turns sample off. Tapping
        // slide next finds sample and djt both off, so it shows a toast and returns.
        if (isSample) {
          if (isSlides || isDjt) {
            tvSample.setBackgroundResource(R.drawable.bg_f6f6f6_stroke_conner_4);
            tvSample.setTextColor(mContext.getResources().getColor(R.color.color_333333));
          } else {
            ToastUtils.showShort("请至少选择一个类型");
            // Returning instead of breaking skips the flip below, so the flag and the chip's look
            // stay unchanged when the last type would be removed.
            return;
          }
        } else {
          tvSample.setBackgroundResource(R.drawable.bg_blue_conner_4);
          tvSample.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // Flipped only after the style matches the new state.
        isSample = !isSample;
        break;
      case R.id.tv_slide:
        if (isSlides) {
          if (isSample || isDjt) {
            tvSlide.setBackgroundResource(R.drawable.bg_f6f6f6_stroke_conner_4);
            tvSlide.setTextColor(mContext.getResources().getColor(R.color.color_333333));
          } else {
            ToastUtils.showShort("请至少选择一个类型");
            return;
          }
        } else {
          tvSlide.setBackgroundResource(R.drawable.bg_blue_conner_4);
          tvSlide.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        isSlides = !isSlides;
        break;
      case R.id.tv_djt:
        if (isDjt) {
          if (isSample || isSlides) {
            tvDjt.setBackgroundResource(R.drawable.bg_f6f6f6_stroke_conner_4);
            tvDjt.setTextColor(mContext.getResources().getColor(R.color.color_333333));
          } else {
            ToastUtils.showShort("请至少选择一个类型");
            return;
          }
        } else {
          tvDjt.setBackgroundResource(R.drawable.bg_blue_conner_4);
          tvDjt.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        isDjt = !isDjt;
        break;

      // The optional chips have no minimum-selection rule; each tap inverts the flag and swaps the
      // style.
      case R.id.tv_yxzl:
        if (isChoiceYxzl) {
          tvYxzl.setBackgroundResource(R.drawable.bg_f6f6f6_stroke_conner_4);
          tvYxzl.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        } else {
          tvYxzl.setBackgroundResource(R.drawable.bg_blue_conner_4);
          tvYxzl.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        isChoiceYxzl = !isChoiceYxzl;
        break;
      case R.id.tv_stlx:
        if (isChoiceStlx) {
          tvStlx.setBackgroundResource(R.drawable.bg_f6f6f6_stroke_conner_4);
          tvStlx.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        } else {
          tvStlx.setBackgroundResource(R.drawable.bg_blue_conner_4);
          tvStlx.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        isChoiceStlx = !isChoiceStlx;
        break;

      case R.id.tv_tag1:
        if (isChoiceTag1) {
          tvTag1.setBackgroundResource(R.drawable.bg_f6f6f6_stroke_conner_4);
          tvTag1.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        } else {
          tvTag1.setBackgroundResource(R.drawable.bg_blue_conner_4);
          tvTag1.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        isChoiceTag1 = !isChoiceTag1;
        break;
      case R.id.tv_tag2:
        if (isChoiceTag2) {
          tvTag2.setBackgroundResource(R.drawable.bg_f6f6f6_stroke_conner_4);
          tvTag2.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        } else {
          tvTag2.setBackgroundResource(R.drawable.bg_blue_conner_4);
          tvTag2.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        isChoiceTag2 = !isChoiceTag2;
        break;

      // Restores every flag and every chip style to the defaults. It then reports them to the
      // listener at once, so a reset takes effect without pressing Save. The popup stays open.
      case R.id.tv_reset:
        isSlides = true;
        isSample = true;
        isDjt = true;

        isChoiceYxzl = false;
        isChoiceStlx = false;

        isChoiceTag1 = false;
        isChoiceTag2 = false;

        tvSample.setBackgroundResource(R.drawable.bg_blue_conner_4);
        tvSample.setTextColor(mContext.getResources().getColor(R.color.white));

        tvSlide.setBackgroundResource(R.drawable.bg_blue_conner_4);
        tvSlide.setTextColor(mContext.getResources().getColor(R.color.white));

        tvDjt.setBackgroundResource(R.drawable.bg_blue_conner_4);
        tvDjt.setTextColor(mContext.getResources().getColor(R.color.white));

        tvYxzl.setBackgroundResource(R.drawable.bg_f6f6f6_stroke_conner_4);
        tvYxzl.setTextColor(mContext.getResources().getColor(R.color.color_333333));

        tvStlx.setBackgroundResource(R.drawable.bg_f6f6f6_stroke_conner_4);
        tvStlx.setTextColor(mContext.getResources().getColor(R.color.color_333333));

        tvTag1.setBackgroundResource(R.drawable.bg_f6f6f6_stroke_conner_4);
        tvTag1.setTextColor(mContext.getResources().getColor(R.color.color_333333));

        tvTag2.setBackgroundResource(R.drawable.bg_f6f6f6_stroke_conner_4);
        tvTag2.setTextColor(mContext.getResources().getColor(R.color.color_333333));

        // Argument order is isSlides, isSample, isDjt, then the four choice flags, matching the
        // interface below and not the order of the chips on screen.
        if (null != itemClickListener) {
          itemClickListener.itemClickListener(isSlides, isSample, isDjt, isChoiceYxzl, isChoiceStlx, isChoiceTag1, isChoiceTag2);
        }

        break;

      // Reports the current flags without closing the popup; the caller or a backdrop tap closes
      // it.
      case R.id.tv_save:
        if (null != itemClickListener) {
          itemClickListener.itemClickListener(isSlides, isSample, isDjt, isChoiceYxzl, isChoiceStlx, isChoiceTag1, isChoiceTag2);
        }
        break;
    }

  }

  public interface ChioceClickListener {
    /**
     * Receives the full filter state each time, not just the chip that changed; isSlides comes
     * before isSample.
     */
    void itemClickListener(boolean isSlides, boolean isSample, boolean isDjt, boolean isChoiceYxzl, boolean isChoiceStlx, boolean isChoiceTag1, boolean isChoiceTag2);

    /**
     * Called after every close, whether or not Save or Reset was pressed first.
     */
    void onDismiss();
  }

}
