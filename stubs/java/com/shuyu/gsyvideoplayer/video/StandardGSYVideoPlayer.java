// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a player view with thumb, title, back, start, progress and fullscreen controls that keeps its source and play state and calls back the listeners (no media decoding).
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected SeekBar mProgressBar;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected View mStartButton;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mIsTouchWiget = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation = true;
    protected boolean mNeedLockFull;
    protected boolean mRotateWithSystem = true;
    protected int mGLRenderMode;
    protected GSYVideoGLViewBaseRender mCustomGLRenderer;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    /**
     * Returns 0 here, so nothing is inflated unless a subclass overrides it; the library returns
     * its standard player layout.
     */
    public int getLayoutId() {
        return 0;
    }

    protected void init(Context context) {
        mContext = context;
        setBackgroundColor(Color.BLACK);
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        // Each control is looked up by id name, and any that is missing or of the wrong type is
        // built in code instead.
        View title = findByName("title");
        View back = findByName("back");
        View fullscreen = findByName("fullscreen");
        View start = findByName("start");
        View thumb = findByName("thumb");
        View progress = findByName("progress");
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        if (thumb instanceof ViewGroup) {
            mThumbImageViewLayout = (ViewGroup) thumb;
        } else {
            mThumbImageViewLayout = new FrameLayout(context);
            addView(mThumbImageViewLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (!(title instanceof TextView) || !(back instanceof ImageView)) {
            LinearLayout top = new LinearLayout(context);
            top.setGravity(Gravity.CENTER_VERTICAL);
            top.setPadding(pad, pad, pad, pad);
            back = back instanceof ImageView ? back : new ImageView(context);
            if (back.getParent() == null) {
                ((ImageView) back).setImageResource(android.R.drawable.ic_media_previous);
                top.addView(back);
            }
            title = title instanceof TextView ? title : new TextView(context);
            if (title.getParent() == null) {
                ((TextView) title).setTextColor(Color.WHITE);
                ((TextView) title).setPadding(pad, 0, pad, 0);
                top.addView(title);
            }
            addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        mTitleTextView = (TextView) title;
        mBackButton = (ImageView) back;
        if (start == null) {
            ImageView startView = new ImageView(context);
            startView.setImageResource(android.R.drawable.ic_media_play);
            addView(startView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            start = startView;
        }
        mStartButton = start;
        if (!(progress instanceof SeekBar) || !(fullscreen instanceof ImageView)) {
            LinearLayout bottom = new LinearLayout(context);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            bottom.setPadding(pad, pad, pad, pad);
            progress = progress instanceof SeekBar ? progress : new SeekBar(context);
            if (progress.getParent() == null) {
                bottom.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            fullscreen = fullscreen instanceof ImageView ? fullscreen : new ImageView(context);
            if (fullscreen.getParent() == null) {
                ((ImageView) fullscreen).setImageResource(android.R.drawable.ic_menu_crop);
                bottom.addView(fullscreen);
            }
            addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mProgressBar = (SeekBar) progress;
        mFullscreenButton = (ImageView) fullscreen;
        mStartButton.setOnClickListener(v -> clickStartIcon());
        mThumbImageViewLayout.setOnClickListener(v -> {
            if (mCurrentState == CURRENT_STATE_NORMAL) {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartThumb(mUrl, mTitle, this);
                }
                startPlayLogic();
            }
        });
    }

    private View findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    protected void clickStartIcon() {
        if (mUrl == null || mUrl.length() == 0) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
            }
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                }
            }
            onVideoResume();
        }
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        mCurrentState = CURRENT_STATE_NORMAL;
        mTitleTextView.setText(title);
        mThumbImageViewLayout.setVisibility(View.VISIBLE);
        updateStartButton();
        return true;
    }

    /**
     * Opens no media: one posted message moves the state from preparing to playing and fires
     * onPrepared, where the library prepares a real player and can fail into onPlayError.
     */
    public void startPlayLogic() {
        if (mUrl == null || mUrl.length() == 0) {
            return;
        }
        mCurrentState = CURRENT_STATE_PREPAREING;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
        final String url = mUrl;
        mHandler.post(() -> {
            if (mCurrentState != CURRENT_STATE_PREPAREING || !url.equals(mUrl)) {
                return;
            }
            mCurrentState = CURRENT_STATE_PLAYING;
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
            updateStartButton();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
            }
        });
    }

    /**
     * Only the state and icon change here; the library also pauses the media player.
     */
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPAREING) {
            mCurrentState = CURRENT_STATE_PAUSE;
            updateStartButton();
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mCurrentState = CURRENT_STATE_PLAYING;
            updateStartButton();
        }
    }

    /**
     * Only resets state, thumb and icon here; the library also releases the media player.
     */
    public void release() {
        mCurrentState = CURRENT_STATE_NORMAL;
        mThumbImageViewLayout.setVisibility(View.VISIBLE);
        updateStartButton();
    }

    private void updateStartButton() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public boolean isRotateWithSystem() {
        return mRotateWithSystem;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    /**
     * Stored only and never called here, whereas the library reports playback progress through it.
     */
    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /**
     * Stored only; no GL view renders with it in this stub, unlike the library.
     */
    public void setCustomGLRenderer(GSYVideoGLViewBaseRender renderer) {
        mCustomGLRenderer = renderer;
    }

    public void setGLRenderMode(int mode) {
        mGLRenderMode = mode;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * Sets a flag and returns this same view, while the library builds a new fullscreen player in
     * the activity window and returns that one.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (!mIfCurrentIsFullscreen) {
            mIfCurrentIsFullscreen = true;
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
            }
        }
        return this;
    }

    /**
     * Only clears the flag here; the library removes the fullscreen player and restores the small
     * one.
     */
    protected void backFromFull(Context context) {
        if (mIfCurrentIsFullscreen) {
            mIfCurrentIsFullscreen = false;
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
            }
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else {
            if (mIfCurrentIsFullscreen) {
                backFromFull(activity);
            }
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }
}
