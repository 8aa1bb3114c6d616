/*
 * Loading spinner that draws a 270-degree arc and, while shown and visible, advances it 10 degrees
 * and redraws every 30 ms; hide() stops the loop and show() restarts it.
 */
package com.zm.cloudschool.widget.load;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中指示器：一段不断旋转的圆弧
 */
public class AVLoadingIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mStartAngle;
    private boolean mShowing = true;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFF3A7BF6);
    }

    public void show() {
        mShowing = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        mShowing = false;
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 40dp, e.g. 120 px at density 3; resolveSize lets an exact or smaller
        // parent spec win.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the arc bounds are inset by it so the
        // round-capped stroke stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(mRect, mStartAngle, 270, false, mPaint);
        if (mShowing && getVisibility() == VISIBLE) {
            // The modulo keeps the angle in [0, 360); 36 steps of 30 ms make one turn in about
            // 1.08 s.
            mStartAngle = (mStartAngle + 10) % 360;
            postInvalidateDelayed(30);
        }
    }
}
