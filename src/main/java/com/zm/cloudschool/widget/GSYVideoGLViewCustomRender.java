/*
 * Render subclass that only stores one watermark effect; it stays null until set, and each
 * setBitmapEffect call replaces the previous one.
 */
package com.zm.cloudschool.widget;

import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;

/**
 * 播放器的自定义渲染：保存要叠加的水印效果，交给播放器的 GL 渲染使用
 */
public class GSYVideoGLViewCustomRender extends GSYVideoGLViewBaseRender {

    private BitmapIconEffect mBitmapEffect;

    public void setBitmapEffect(BitmapIconEffect bitmapEffect) {
        this.mBitmapEffect = bitmapEffect;
    }

    public BitmapIconEffect getBitmapEffect() {
        return mBitmapEffect;
    }
}
