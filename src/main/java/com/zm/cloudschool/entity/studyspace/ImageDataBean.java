/*
 * Describes one image for a preview library through IThumbViewInfo: its url, its on-screen bounds,
 * a user string and a video url. The Context constructor gives default bounds. The Parcel
 * constructor and CREATOR rebuild the object from the fields that writeToParcel wrote, so the two
 * must read and write in the same order.
 */
package com.zm.cloudschool.entity.studyspace;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.zm.cloudschool.utils.ScreenUtils;

public class ImageDataBean implements IThumbViewInfo {

    private String url;
    private Rect mBounds;
    private String user;
    private String videoUrl;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    public void setBounds(Rect mBounds) {
        this.mBounds = mBounds;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    // Default bounds: a zero-size rect at the screen center
    public ImageDataBean(Context context) {
        // Integer halves of the screen size: on a 1080x1920 screen, w=540 and h=960, giving
        // Rect(540,960,540,960).
        int w = ScreenUtils.getWidth(context) / 2;
        int h = ScreenUtils.getHeight(context) / 2;
        mBounds = new Rect(w, h, w, h);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order url, bounds, user, videoUrl, which the Parcel constructor
        // reads back in the same order; adding or moving a field in one place means changing the
        // other too.
        dest.writeString(this.url);
        dest.writeParcelable(this.mBounds, flags);
        dest.writeString(this.user);
        dest.writeString(this.videoUrl);
    }

    public ImageDataBean(Parcel in) {
        this.url = in.readString();
        // Rect is read with its own class loader so the parcelled bounds can be rebuilt; bounds
        // written as null come back as null.
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
        this.user = in.readString();
        this.videoUrl = in.readString();
    }

    public static final Parcelable.Creator<ImageDataBean> CREATOR = new Parcelable.Creator<ImageDataBean>() {
        @Override
        public ImageDataBean createFromParcel(Parcel source) {
            return new ImageDataBean(source);
        }

        @Override
        public ImageDataBean[] newArray(int size) {
            return new ImageDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        // A return of 0 reports that the parcelled contents hold no file descriptors.
        return 0;
    }
}
