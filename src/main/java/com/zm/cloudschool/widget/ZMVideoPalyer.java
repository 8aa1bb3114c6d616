/*
 * Extends the standard GSY player with a custom layout, an optional full-screen text watermark
 * drawn through a GL renderer, and small markers placed along a strip at fractions of its width.
 * init inflates the layout and finds the marker strip. Markers are positioned from that strip's
 * measured width, and clearAllAnchor removes them all.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zm.cloudschool.R;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.WatermarkImageUtil;

public class ZMVideoPalyer extends StandardGSYVideoPlayer {

    private GSYVideoGLViewCustomRender mGSYVideoGLViewCustomRender;
    private BitmapIconEffect mCustomBitmapIconEffect;

    /**
     * The watermark bitmap is a square whose side is the larger screen dimension, so it covers the
     * screen in either orientation. For example, 1080×1920 gives 1920×1920 ARGB_8888, about 14.7
     * MB. The bitmap is tiled with text, wrapped in a bitmap effect at its full size, and
     * installed as the custom GL renderer.
     */
    public void tp_configWatermark(Context context) {
        // GL surface render type
        GSYVideoType.setRenderType(2);
        int size = ScreenUtils.getWidth(context) > ScreenUtils.getHeight(context) ? ScreenUtils.getWidth(context) : ScreenUtils.getHeight(context);
        Bitmap waterMarkBitmap = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
        waterMarkBitmap = WatermarkImageUtil.drawFullText(context,waterMarkBitmap,"示例科技",13,Color.parseColor("#20FFFFFF"));
        //绘制动态水印
        mGSYVideoGLViewCustomRender = new GSYVideoGLViewCustomRender();
        mCustomBitmapIconEffect = new BitmapIconEffect(
                waterMarkBitmap, waterMarkBitmap.getWidth(), waterMarkBitmap.getHeight(), 1.0f);
        mGSYVideoGLViewCustomRender.setBitmapEffect(mCustomBitmapIconEffect);
        setCustomGLRenderer(mGSYVideoGLViewCustomRender);
        setGLRenderMode(1);
    }

    private RelativeLayout anchorLayout;
    private float anchorLayoutWidth;

    @Override
    protected void init(Context context) {
        // super.init inflates the layout from getLayoutId, so anchorLayout can only be found after
        // it.
        super.init(context);
        initView();
    }

    private void initView() {
        anchorLayout = (RelativeLayout) findViewById(R.id.anchorLayout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zmvideo_layout;
    }

    public void clearAllAnchor(){
        if (anchorLayout != null) {
            anchorLayout.removeAllViews();
        }
    }

    /**
     * Reads the strip's measured width on each call, so it gives usable positions only after
     * layout. The left margin is shifted by 2dp, half the 4dp marker, to centre the marker on the
     * point. For example, a 1000px strip at 0.25 with density 3 gives a 12px marker and a 244px
     * margin.
     */
    public void addAnchorWithLeftPercent(float leftPercent) {
        anchorLayoutWidth = anchorLayout.getMeasuredWidth();
        View view = new View(mContext);
        int anchorSize = ScreenUtils.dip2px(mContext, 4);//锚点的宽高
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(anchorSize, anchorSize);
        int lm = (int) (anchorLayoutWidth * leftPercent - ScreenUtils.dip2px(mContext, 2));
        params.setMargins(lm, 0, 0, 0);
        view.setLayoutParams(params);
        view.setBackground(getResources().getDrawable(R.drawable.bg_white_conner_2));
        anchorLayout.addView(view);
    }

    /**
     * Exposes the inherited seek bar so callers can line markers up with it.
     */
    public SeekBar getmProgressBar() {
        return mProgressBar;
    }

    public ZMVideoPalyer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public ZMVideoPalyer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZMVideoPalyer(Context context) {
        super(context);
    }

}
