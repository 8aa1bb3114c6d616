// Stand-in for XUpdate's PromptEntity: the look of the update prompt.
package com.xuexiang.xupdate.entity;

public class PromptEntity {

    private int mThemeColor;
    private int mButtonTextColor;
    private int mTopResId;
    private float mWidthRatio;

    public int getThemeColor() {
        return mThemeColor;
    }

    public PromptEntity setThemeColor(int themeColor) {
        mThemeColor = themeColor;
        return this;
    }

    public int getButtonTextColor() {
        return mButtonTextColor;
    }

    public PromptEntity setButtonTextColor(int buttonTextColor) {
        mButtonTextColor = buttonTextColor;
        return this;
    }

    public int getTopResId() {
        return mTopResId;
    }

    public PromptEntity setTopResId(int topResId) {
        mTopResId = topResId;
        return this;
    }

    public float getWidthRatio() {
        return mWidthRatio;
    }

    public PromptEntity setWidthRatio(float widthRatio) {
        mWidthRatio = widthRatio;
        return this;
    }
}
