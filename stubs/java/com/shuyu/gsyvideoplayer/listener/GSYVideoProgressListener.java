// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (the stand-in player has no media clock and never calls it).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
