/*
 * Builds the side annotation toolbar on top of an already inflated ConstraintLayout by looking up
 * seven child views by id and attaching click handlers to them. Each handler forwards its tap to
 * one method of SideAnnoToolListener. The listener is stored separately and read only when a tap
 * happens, so it can be set or replaced at any time after construction. While it is null, every
 * tap is silently ignored.
 */
package com.zm.cloudschool.manage.side;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zm.cloudschool.R;

/**
 * 功能描述：侧边显示的标注工具
 */
public class SideAnnoTool {

    private ConstraintLayout mlayout;
    LinearLayout lineLayout;
    LinearLayout arrowLayout;
    LinearLayout rectLayout;
    LinearLayout circleLayout;
    LinearLayout curveLayout;
    LinearLayout annoLayout;
    ImageView closeImgView;
    /**
     * Only receiver of toolbar taps; each lambda checks this field at click time instead of
     * capturing a listener at construction.
     */
    private SideAnnoToolListener itemClickListener;

    public SideAnnoToolListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(SideAnnoToolListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The layout must contain views with the ids line, arrow, rect, circle, curve, anno and close.
     * findViewById returns null for a missing id, and the setOnClickListener call that follows
     * would then throw.
     */
    public SideAnnoTool(ConstraintLayout layout) {
        this.mlayout = layout;

        lineLayout = mlayout.findViewById(R.id.line);
        arrowLayout = mlayout.findViewById(R.id.arrow);
        rectLayout = mlayout.findViewById(R.id.rect);
        circleLayout = mlayout.findViewById(R.id.circle);
        curveLayout = mlayout.findViewById(R.id.curve);
        annoLayout = mlayout.findViewById(R.id.anno);
        closeImgView = mlayout.findViewById(R.id.close);

        // The five drawing shapes and the note item each map to exactly one callback, so adding a
        // shape means adding a view id, a handler here and an interface method.
        lineLayout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.straightLineClickListener();
            }
        });

        arrowLayout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.arrowClickListener();
            }
        });

        rectLayout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.rectClickListener();
            }
        });

        circleLayout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.circleClickListener();
            }
        });

        curveLayout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.curveClickListener();
            }
        });

        annoLayout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.annoClickListener();
            }
        });

        closeImgView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.closeClickListener();
            }
        });

    }

    /**
     * Callbacks carry no arguments; which callback fires is the only information passed, and the
     * listener decides how to switch the drawing mode.
     */
    public interface SideAnnoToolListener {
        void straightLineClickListener();

        void arrowClickListener();

        void rectClickListener();

        void circleClickListener();

        void curveClickListener();

        void annoClickListener();

        void closeClickListener();

    }
}
