/*
 * Plays a video whose URL comes from getAudioUrl of the same "playModel" extra the audio screen
 * uses, inside a GSY StandardGSYVideoPlayer view. Pause, resume and destroy are forwarded to the
 * player so that playback follows the activity lifecycle.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.TPAudioPlayerBean;
import com.zm.cloudschool.ui.base.activity.BaseActivity;

/**
 * 题目中的视频播放，地址同样放在 extra playModel 的 audioUrl 里
 */
public class TPVideoPlayerActivity extends BaseActivity {

    private StandardGSYVideoPlayer videoPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tp_video_player;
    }

    @Override
    protected void initView() {
        setNormalTitleBar("视频播放");
        videoPlayer = findViewById(R.id.videoPlayer);
    }

    @Override
    protected void initData() {
        TPAudioPlayerBean playModel = (TPAudioPlayerBean) getIntent().getSerializableExtra("playModel");
        if (playModel == null) {
            return;
        }
        // The empty title never shows, because the title view and back button are hidden just
        // below.
        videoPlayer.setUp(playModel.getAudioUrl(), false, "");
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs even when initData returned early without a URL; the player view exists from
        // initView onward.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        videoPlayer.release();
        super.onDestroy();
    }
}
