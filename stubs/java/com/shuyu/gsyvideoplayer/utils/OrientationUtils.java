// Stand-in for GSYVideoPlayer's OrientationUtils: switches the activity between portrait and landscape for the player.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Nothing listens to the sensor here, so orientation changes only through resolveByClick and
 * backToProtVideo, unlike the library, which follows device rotation.
 */
public class OrientationUtils {

    private final Activity mActivity;
    private final StandardGSYVideoPlayer mVideoPlayer;
    private int mIsLand;
    private boolean mEnable = true;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer videoPlayer) {
        mActivity = activity;
        mVideoPlayer = videoPlayer;
    }

    public void resolveByClick() {
        if (mIsLand == 0) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mIsLand = 1;
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = 0;
        }
    }

    public int backToProtVideo() {
        if (mIsLand > 0) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = 0;
            return 500;
        }
        return 0;
    }

    public int getIsLand() {
        return mIsLand;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void releaseListener() {
        mEnable = false;
    }
}
