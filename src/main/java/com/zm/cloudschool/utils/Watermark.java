/*
 * Draws repeated, rotated text over an activity's content or over a given ViewGroup. One shared
 * Watermark holds the text, color, size and rotation set by the chained setters. Each show call
 * copies them into a new WatermarkDrawable, which becomes the background of a new full-size
 * FrameLayout added on top with 100 px top and bottom margins. Settings must be made before show,
 * and each call adds another overlay.
 */
package com.zm.cloudschool.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Watermark {
     private  static Watermark sInstance;

     private String mText = "";
     private int mTextColor = Color.parseColor("#66FFFFFF");
     private float mTextSize = 12;
     /**
      * Degrees passed to Canvas.rotate, which turns about the drawable's top-left corner.
      */
     private float mRotation = -25;

     private Watermark(){}

    public static Watermark getInstance(){
        if (sInstance == null) {
            synchronized (Watermark.class) {
                sInstance = new Watermark();
            }
        }
        return sInstance;
    }
    
    /**
     * Setters return the shared instance for chaining; the text set here is used only by
     * show(Activity).
     */
    public Watermark setText(String text){
        this.mText = text;
        return sInstance;
    }

    public Watermark setTextColor(int textColor){
        this.mTextColor = textColor;
        return sInstance;
    }

    public Watermark setTextSize(float textSize){
        this.mTextSize = textSize;
        return sInstance;
    }

    public Watermark setRotation(float rotation){
        this.mRotation = rotation;
        return sInstance;
    }

    public void show(Activity activity) {
        show(activity, mText);
    }

    /**
     * Draws content instead of the stored text; the margins are pixels, not dp.
     */
    public void show(Activity activity, String content){
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.mText = content;
        drawable.mTextColor = mTextColor;
        drawable.mTextSize = mTextSize;
        drawable.mRotation = mRotation;
        ViewGroup decor = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout containerView = new FrameLayout (activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 100, 0, 100);
        containerView.setLayoutParams(lp);
        containerView.setBackground(drawable);
        // Added last, so it is drawn above the content's existing children.
        decor.addView(containerView);
    }

    public void showWithViewGroup(Activity activity, ViewGroup button, String content){
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.mText = content;
        drawable.mTextColor = mTextColor;
        drawable.mTextSize = mTextSize;
        drawable.mRotation = mRotation;
        FrameLayout containerView = new FrameLayout (activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 100, 0, 100);
        containerView.setLayoutParams(lp);
        containerView.setBackground(drawable);
        button.addView(containerView);
    }

    public class WatermarkDrawable extends Drawable {
        private String mText;
        private int mTextColor;
        private float mTextSize;
        private float mRotation;
        private Paint mPaint = new Paint();

        private WatermarkDrawable() {}

        /**
         * The paint is set up before the text is measured, and the canvas is rotated before any
         * text is drawn, so every position below is in rotated coordinates.
         */
        @Override
        public void draw(Canvas canvas) {
            //控件对角线长度
            int measure = (int) Math.sqrt(getBounds().right * getBounds().right + getBounds().bottom * getBounds().bottom);
            //初始化画笔
            mPaint.setColor(mTextColor);
            mPaint.setTextSize( ConvertUtils.sp2px(mTextSize));//字体大小
            mPaint.setAntiAlias(true);//去锯齿
            float textWidth = mPaint.measureText(mText);
            canvas.drawColor(0);
            //画布按mRotation旋转
            canvas.rotate(mRotation);
            int dis = measure / 5;
            //文字宽度或行距为0时无法推进绘制位置
            if (textWidth <= 0 || dis <= 0) {
                return;
            }
            // A row every diagonal/5 pixels, down to the full diagonal: 1000x2000 bounds give a
            // diagonal of 2236 and rows at 447, 894, 1341, 1788 and 2235. Each row starts one
            // bounds-width left of the origin so the rotated rows still reach the left edge, is
            // shifted by (row mod 4) text widths, and repeats every four text widths.
            for (int posY = dis, i = 0; posY <= measure; posY += dis, i++) {
                //绘制文字真实开始的位置是它底部的左下角位置
                float posX = -getBounds().right + (i % 4) * textWidth;
                while (posX < getBounds().right) {
                    //绘制文字
                    canvas.drawText(mText, posX, posY, mPaint);
                    //右移到下一个绘制位置，因为是绘制文字所以Y轴不用动
                    posX += 4 * textWidth;
                }
            }
            canvas.save();
            canvas.restore();
        }

        /**
         * Alpha and color-filter requests are ignored; only mTextColor sets the transparency.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
