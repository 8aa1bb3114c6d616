package com.zm.cloudschool.utils;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.zm.cloudschool.wrapper.GlideEngine;

/**
 * Presets that open the PictureSelector gallery and return the result to the activity's
 * onActivityResult with request code 188 (image pickers) or 166 (the two single pickers).
 */
public class PictureSelectorConfig {

    /**
     * Single image pick with an optional 1:1 circular crop. It returns 188, the same code as the
     * multi-select preset, so a 188 handler must accept results from both.
     */
    public static void initMultiConfig(Activity mContext, boolean mIsCrop) {

        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .selectionMode(1)// 单选
                .circleDimmedLayer(true)// 启用圆形裁剪
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isPreviewImage(true)// 是否可预览图片
                .isEnableCrop(mIsCrop)// 是否裁剪
                .isCompress(true)// 是否压缩
                .isOriginalImageControl(false)
                .isUseCustomCamera(true)// 是否使用自定义相机
                .withAspectRatio(1, 1)// 裁剪比例
                .isGif(false)// 是否显示GIF资源
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .showCropGrid(false)// 是否显示裁剪网格线
                .isOpenClickSound(false)// 是否开启点击声音
                .isPreviewEggs(true)
                .scaleEnabled(true)// 裁剪功能是否可 缩放图片
                .forResult(188);
    }


    /**
     * Multi-select with cropping switched on by default.
     */
    public static void initMultiConfig(Activity mContext, int maxSelectNum, int mChooseMode) {

        initMultiConfig(mContext, maxSelectNum, mChooseMode, true);
    }

    /**
     * Multi-select of 1 to maxSelectNum images in a four-column grid with an optional 1:1 crop. It
     * returns request code 188.
     */
    public static void initMultiConfig(Activity mContext, int maxSelectNum, int mChooseMode, boolean mIsCrop) {

        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(2)// 多选
                .maxVideoSelectNum(1)// 视频最大选择数量 int
                .isPreviewImage(true)// 是否可预览图片 true or false
                .isPreviewVideo(true)// 是否可预览视频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isEnableCrop(mIsCrop)// 是否裁剪 true or false
                .isCompress(true)// 是否压缩 true or false
                .isOriginalImageControl(false)
                .withAspectRatio(1, 1)// 裁剪比例
                .isGif(false)// 是否显示gif图片 true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false true or false
                .isOpenClickSound(false)// 是否开启点击声音 true or false
                .isPreviewEggs(true)
                .forResult(188);//结果回调onActivityResult code
    }


    /**
     * Opens the video gallery (ofVideo) even though the crop, preview and png settings are for
     * images. One item at most, none required. Returns request code 166.
     */
    public static void initSingleConfig(Activity mContext) {

        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .imageFormat(".png")// 拍照保存图片格式后缀
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(1)// 单选
                .isPreviewImage(true)// 是否可预览图片 true or false
                .isPreviewVideo(true)// 是否可预览视频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isEnableCrop(true)// 是否裁剪 true or false
                .isCompress(true)// 是否压缩 true or false
                .hideBottomControls(true)// 是否隐藏uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 启用圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音 true or false
                .isPreviewEggs(true)
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪时是否可以缩放图片
                .forResult(166);//结果回调onActivityResult code
    }

    /**
     * Single video pick or recording capped at 15 seconds. It shares request code 166 with
     * initSingleConfig, so the handler cannot tell the two apart by code.
     */
    public static void initSingleConfigVideo(Activity mContext) {

        // One value drives both videoMaxSecond and recordVideoSecond, so the allowed gallery
        // length and the recording length stay equal.
        int VideoSecond = 15;//视频时长(秒)
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(1)// 单选
                .isPreviewImage(false)// 是否可预览图片 true or false
                .isPreviewVideo(true)// 是否可预览视频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isEnableCrop(true)// 是否裁剪 true or false
                .isCompress(true)// 是否压缩 true or false
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 启用圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音 true or false
                .isPreviewEggs(true)
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪时是否可以缩放图片
                .videoMaxSecond(VideoSecond)    // 视频最大时长 单位秒 int
                .recordVideoSecond(VideoSecond)     // 视频录制时长 单位秒 int
                .forResult(166);
    }


    /**
     * 单选(添加文字的相册选择)
     *
     * @param mIsCrop  是否裁切
     */
    public static void initMultiConfigTuWen(Activity
                                                    mContext, boolean mIsCrop) {

        // Same settings as initMultiConfig(Activity, boolean) but without the png capture suffix.
        // It returns request code 188.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .selectionMode(1)// 单选
                .circleDimmedLayer(true)// 启用圆形裁剪
                .isPreviewImage(true)// 是否可预览图片
                .isEnableCrop(mIsCrop)// 是否裁剪
                .isCompress(true)// 是否压缩
                .isOriginalImageControl(false)
                .isUseCustomCamera(true)// 是否使用自定义相机
                .withAspectRatio(1, 1)// 裁剪比例
                .isGif(false)// 是否显示GIF资源
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .showCropGrid(false)// 是否显示裁剪网格线
                .isOpenClickSound(false)// 是否开启点击声音
                .isPreviewEggs(true)
                .scaleEnabled(true)// 裁剪功能是否可 缩放图片
                .forResult(188);
    }
}
