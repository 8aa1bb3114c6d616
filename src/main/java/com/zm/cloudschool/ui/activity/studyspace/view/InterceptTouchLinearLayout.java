/*
 * A LinearLayout that can be switched to take every touch away from its children by intercepting
 * it.
 */
package com.zm.cloudschool.ui.activity.studyspace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 小题的容器：mIsIntercept 为 true 时拦截触摸事件，子控件（选项、输入框）不再响应，用于答案确定之后
 */
public class InterceptTouchLinearLayout extends LinearLayout {

    private boolean mIsIntercept;

    public InterceptTouchLinearLayout(Context context) {
        super(context);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmIsIntercept(boolean mIsIntercept) {
        this.mIsIntercept = mIsIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true claims the touch stream for this layout, so the option views and inputs
        // inside stop reacting. When the flag is false, the default LinearLayout interception
        // applies.
        return mIsIntercept || super.onInterceptTouchEvent(ev);
    }
}
