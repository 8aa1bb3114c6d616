/*
 * Two Glide helpers that load a URL into an ImageView. They differ only in the drawable shown
 * while loading and on failure: a generic image placeholder or a default head icon. The Context
 * passed to Glide.with ties each request to that context's lifecycle.
 */
package com.zm.cloudschool.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zm.cloudschool.R;

/**
 * Glide 图片加载
 */
public class GlideUtil {

    /**加载图片*/
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(R.mipmap.icon_img_placeholder)
                .error(R.mipmap.icon_img_placeholder)
                .into(imageView);
    }

    /**加载头像*/
    public static void setImageWithUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(R.mipmap.icon_tp_head_default1)
                .error(R.mipmap.icon_tp_head_default1)
                .into(imageView);
    }
}
