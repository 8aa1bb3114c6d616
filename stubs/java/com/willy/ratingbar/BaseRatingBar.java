// Stand-in for SimpleRatingBar's BaseRatingBar: a row of stars that keeps a rating; a touch sets it and calls the listener.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private int mNumStars = 5;
    private float mRating;
    private float mStepSize = 1f;
    private boolean mClickable = true;
    private OnRatingChangeListener mOnRatingChangeListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    /**
     * Reads only the numStars, stepSize, rating, clickable and isIndicator attributes. The
     * library's rating bar also takes attributes for star size, padding and the filled and empty
     * drawables, and this stub ignores them.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            String ns = "http://schemas.android.com/apk/res-auto";
            mNumStars = attrs.getAttributeIntValue(ns, "srb_numStars", mNumStars);
            mStepSize = attrs.getAttributeFloatValue(ns, "srb_stepSize", mStepSize);
            mRating = attrs.getAttributeFloatValue(ns, "srb_rating", mRating);
            mClickable = attrs.getAttributeBooleanValue(ns, "srb_clickable", mClickable)
                    && !attrs.getAttributeBooleanValue(ns, "srb_isIndicator", false);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mOnRatingChangeListener = listener;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        if (rating > mNumStars) {
            rating = mNumStars;
        }
        if (rating < 0) {
            rating = 0;
        }
        if (mRating == rating) {
            return;
        }
        mRating = rating;
        invalidate();
        if (mOnRatingChangeListener != null) {
            mOnRatingChangeListener.onRatingChange(this, mRating, fromUser);
        }
    }

    public float getRating() {
        return mRating;
    }

    public int getNumStars() {
        return mNumStars;
    }

    public void setIsIndicator(boolean indicator) {
        mClickable = !indicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star is given a fixed 20dp square, so five stars measure 100dp wide before padding.
        int star = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * mNumStars + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mNumStars;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2f * 0.9f;
        for (int i = 0; i < mNumStars; i++) {
            float cx = getPaddingLeft() + w * i + w / 2f;
            float cy = getPaddingTop() + h / 2f;
            mStar.reset();
            for (int k = 0; k < 10; k++) {
                double a = Math.PI / 2 + k * Math.PI / 5;
                float rr = k % 2 == 0 ? r : r * 0.45f;
                float x = cx + (float) (rr * Math.cos(a));
                float y = cy - (float) (rr * Math.sin(a));
                if (k == 0) {
                    mStar.moveTo(x, y);
                } else {
                    mStar.lineTo(x, y);
                }
            }
            mStar.close();
            // Colours whole stars only. A star is gold when its index is below the rounded rating,
            // so a rating of 2.5 rounds to 3 and lights three stars. The library instead draws its
            // filled and empty drawables and can fill part of a star.
            mPaint.setColor(i < Math.round(mRating) ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
            canvas.drawPath(mStar, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable || !isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mNumStars;
            if (w > 0) {
                float raw = (event.getX() - getPaddingLeft()) / w;
                float rating = (float) Math.ceil(raw / mStepSize) * mStepSize;
                setRating(Math.max(mStepSize, rating), true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
