/*
 * Plays one audio URL, taken from the serialized "playModel" extra, with a single MediaPlayer, and
 * keeps the state and button labels in step with it. Preparation is asynchronous, so isPrepared
 * gates every start and pause. isPaused records whether the activity is in the background.
 * startOnResume defers autoplay when preparation finishes while the activity is paused. onDestroy
 * releases the player.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.TPAudioPlayerBean;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ToastUtils;

/**
 * 题目中的音频播放，地址来自 extra playModel 的 audioUrl
 */
public class TPAudioPlayerActivity extends BaseActivity {

    private TextView mTvState;
    private TextView mTvPlay;
    /**
     * Stays null when the extra is missing. The click handler and onPause touch it only after
     * isPrepared is true, and that flag can only be set once the player exists.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Set by the prepared callback and cleared by the error callback, so start and pause are only
     * called on a player that is ready.
     */
    private boolean isPrepared;
    private boolean isPaused;
    /**
     * True only when preparation finished while the activity was paused; onResume uses it once and
     * clears it.
     */
    private boolean startOnResume;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tp_audio_player;
    }

    @Override
    protected void initView() {
        setNormalTitleBar("音频播放");
        mTvState = findViewById(R.id.mTvState);
        mTvPlay = findViewById(R.id.mTvPlay);
        // Toggles between playing and paused; taps that arrive before preparation finishes are
        // ignored.
        mTvPlay.setOnClickListener(v -> {
            if (!isPrepared) {
                return;
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mTvState.setText("已暂停");
                mTvPlay.setText("播放");
            } else {
                mMediaPlayer.start();
                mTvState.setText("播放中");
                mTvPlay.setText("暂停");
            }
        });
    }

    @Override
    protected void initData() {
        TPAudioPlayerBean playModel = (TPAudioPlayerBean) getIntent().getSerializableExtra("playModel");
        if (playModel == null) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        // If the activity went to the background before loading finished, playback waits for
        // onResume instead of starting out of view.
        mMediaPlayer.setOnPreparedListener(mp -> {
            isPrepared = true;
            if (isPaused) {
                startOnResume = true;
                mTvState.setText("已暂停");
                mTvPlay.setText("播放");
                return;
            }
            mp.start();
            mTvState.setText("播放中");
            mTvPlay.setText("暂停");
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            mTvState.setText("播放完成");
            mTvPlay.setText("播放");
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener and overwrite "播放出错".
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            isPrepared = false;
            mTvState.setText("播放出错");
            return true;
        });
        try {
            mMediaPlayer.setDataSource(playModel.getAudioUrl());
            mTvState.setText("加载中…");
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            mTvState.setText("播放出错");
            ToastUtils.showShort("音频地址无法播放");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Resumes only playback that the prepared callback deferred. Audio that onPause or the
        // user paused stays paused until the button is pressed.
        if (startOnResume && isPrepared && mMediaPlayer != null) {
            startOnResume = false;
            mMediaPlayer.start();
            mTvState.setText("播放中");
            mTvPlay.setText("暂停");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // The isPrepared check short-circuits before mMediaPlayer is touched, and the field is
        // null when no extra was given.
        if (isPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mTvState.setText("已暂停");
            mTvPlay.setText("播放");
        }
    }

    @Override
    protected void onDestroy() {
        if (mMediaPlayer != null) {
            // Nulling the field after release makes the null check in onResume skip the released
            // player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
}
