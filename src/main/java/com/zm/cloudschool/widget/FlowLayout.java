/*
 * A ViewGroup that lays children out left to right and starts a new row when the next child would
 * pass the available width. onMeasure measures the children, then compute works out each child's
 * rectangle, stores it as that child's tag, and returns the content size used for AT_MOST and
 * UNSPECIFIED specs. onLayout only reads those tags back, so it depends on a measure pass having
 * run for every child. Each child's margins count toward its footprint through MarginLayoutParams,
 * which both layout-params overrides supply.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //1.确定父布局
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //先测量所有子view
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);


        //根据孩子的尺寸摆放位置，确定容器的尺寸
        Map<String, Integer> res = compute(selfWidth - getPaddingRight());

        //1.确定宽
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST takes the content width from compute: the cursor position if nothing
                // wrapped, otherwise the full available width.
                selfWidth = res.get("allChildWidth");
                break;
            case MeasureSpec.UNSPECIFIED:
                selfWidth = 0;
                break;
        }

        //2.确定高
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST and UNSPECIFIED both use the computed content height, which is not
                // clamped to the size given in the spec.
                selfHeight = res.get("allChildHeight");
                break;
            case MeasureSpec.UNSPECIFIED:
                selfHeight = res.get("allChildHeight");
                break;
        }

        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams, so their layout_margin attributes are
        // read and the cast in compute holds.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get MarginLayoutParams with zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    //定位孩子
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            // This is the Rect that compute stored during the last measure; the child is placed
            // exactly at it, and the l, t, r, b arguments are not used.
            Rect childRec = (Rect) getChildAt(i).getTag();

            child.layout(childRec.left, childRec.top, childRec.right, childRec.bottom);
        }
    }

    /**
     * Returns the content size under "allChildWidth" and "allChildHeight". Each child's layout
     * params must be MarginLayoutParams (children from XML or added without params get them), or
     * the cast below throws.
     */
    private Map<String, Integer> compute(int maxWidth) {
        // The x cursor starts at the left padding; maxWidth already has the right padding taken
        // off.
        int currentWidth = getPaddingLeft();
        int currentHeight = getPaddingTop();

        //最终容器的尺寸
        int selfWidth = 0;
        int selfHeight = 0;

        //换行的参数
        boolean isNewLine = true;
        // isNewLine starts true and becomes false at the first wrap, and it decides how the width
        // is reported at the end.
        int maxHeightInLine = 0;

        for (int i = 0; i < getChildCount(); i++) {
            //1.获取孩子的宽高以及外边距 与决策是否换行有关系
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            MarginLayoutParams childParams = (MarginLayoutParams) child.getLayoutParams();
            int dx = childParams.leftMargin + childParams.rightMargin;
            int dy = childParams.topMargin + childParams.bottomMargin;

            // 2.宽高加上外边距
            childWidth = childWidth + dx; //加上了 孩子的外边距
            childHeight = childHeight + dy; //加上了 孩子的外边距

            // 3.判断是否换行 如果换行进行换行初始化 将本次数据收纳为下一行的头一个
            // Example: left padding 10, maxWidth 290 and three 100-wide children. The first two
            // end at 110 and 210; the third would reach 310, so it starts the next row.
            if (currentWidth + childWidth > maxWidth) {
                //本次不收纳 下一行的头一个

                //换行的初始化
                currentWidth = getPaddingLeft();
                // The finished row's tallest child moves the y cursor down, and the wrapping child
                // seeds the new row's height. A first child wider than maxWidth also takes this
                // branch, adding 0 height but marking the layout as wrapped.
                currentHeight = currentHeight + maxHeightInLine; //累加此行最大孩子的高度
                maxHeightInLine = childHeight; //下一行 最大高度
                isNewLine = false;
            }
            // Row height is the tallest footprint of any child in the row, margins included.
            maxHeightInLine = Math.max(maxHeightInLine, childHeight);

            //4.累加
            currentWidth = currentWidth + childWidth;

            // 摆放
            int childX = currentWidth - childWidth + childParams.leftMargin;
            // The stored Rect excludes margins. For example, an 80-wide child with 10 margins on
            // each side, starting at cursor 10, has a footprint of 100, so the cursor moves to 110
            // and the child spans left 20 to right 100.
            int childY = currentHeight + childParams.topMargin;
            int childRight = currentWidth - childParams.rightMargin;
            int childBottom = currentHeight + childHeight - childParams.bottomMargin;

            //保存当前信息在孩子身上
            child.setTag(new Rect(childX, childY, childRight, childBottom));
        }

        //5.确定容器整体尺寸
        Map<String, Integer> res = new HashMap<>();

        // With no wrap, the width is the final cursor position: left padding plus every footprint,
        // without right padding. For example, padding 10 and two 100-wide children give 210. After
        // a wrap it is maxWidth.
        if (isNewLine) {
            //没有换行时，容器的宽为累加的宽度
            selfWidth = currentWidth;
            res.put("allChildWidth", selfWidth);
        } else {
            //整个容器的宽为 最大的宽度
            res.put("allChildWidth", maxWidth);
        }
        //整个容器的高为 累加的高度加上最后一行的高度
        selfHeight = currentHeight + maxHeightInLine + getPaddingBottom();
        // Height is the last row's top, plus its tallest footprint, plus the bottom padding; with
        // no children this is just top plus bottom padding.
        res.put("allChildHeight", selfHeight);
        return res;
    }

}
