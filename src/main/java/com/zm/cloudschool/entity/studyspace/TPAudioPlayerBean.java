/*
 * Holds one media address string; being Serializable, it can travel through Java serialization.
 */
package com.zm.cloudschool.entity.studyspace;

import java.io.Serializable;

/**
 * 题目资源的播放参数，音频和视频都用 audioUrl 传地址
 */
public class TPAudioPlayerBean implements Serializable {

    private String audioUrl;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
