/*
 * A LinearLayout that inflates a status panel and switches it between a loading indicator, an
 * empty-data icon with text, and an optional retry button. showLoading shows the indicator and
 * loading text and hides the icon. show hides the indicator and puts back the stored icon and
 * empty-data text. hide makes the whole view gone. The setters return the view for chaining and
 * store their values, so show() can restore the text that showLoading overwrote. A retry tap goes
 * to the callback given to setReloadBtn.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.load.AVLoadingIndicatorView;

public class EmptyDataView extends LinearLayout {

    /**
     * A text set through setEmptyStr or setEmptyTipRes, and an icon set through setEmptyImg, apply
     * only to this view and are kept by later show() calls.
     */
    private static String HINT_LOADING = "加载中..."; // 动画状态
    private String HINT_EMPTY_DATA = "暂无数据"; // 空数据状态
    private static final int EMPTY_ICON = R.mipmap.icon_empty_data; // 空图标
    private int emptyIcon = EMPTY_ICON;

    private AVLoadingIndicatorView loading;
    private ImageView iv_empty_icon; // 状态图标
    private TextView tv_empty_data; // 状态提示
    private TextView tv_reload_btn; // 加载重试

    public EmptyDataView(Context context) {
        super(context);
        initView();
    }

    public EmptyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmptyDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the returned view is this layout and the lookups search the
        // inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_data, this, true);
        loading = view.findViewById(R.id.loading);
        iv_empty_icon = view.findViewById(R.id.iv_empty_icon);
        tv_empty_data = view.findViewById(R.id.tv_empty_data);
        tv_reload_btn = view.findViewById(R.id.tv_reload_btn);
        // Retry taps are ignored until setReloadBtn supplies a callback.
        tv_reload_btn.setOnClickListener(v -> {
            if (callback != null) {
                callback.onReloadData();
            }
        });
    }

    /**
     * A resource id of 0 is ignored.
     */
    public EmptyDataView setEmptyTipRes(int txt) {
        if (tv_empty_data != null && txt != 0) {
            // Stored as well as shown, so a show() after showLoading brings this text back.
            HINT_EMPTY_DATA = getContext().getString(txt);
            tv_empty_data.setText(txt);
        }
        return this;
    }

    public EmptyDataView setEmptyStr(String txt) {
        // Text that ZMStringUtil.isNotEmpty rejects is ignored, and the previous hint stays.
        if (tv_empty_data != null && ZMStringUtil.isNotEmpty(txt)) {
            HINT_EMPTY_DATA=txt;
            tv_empty_data.setText(txt);
        }
        return this;
    }

    public EmptyDataView setEmptyImg(int icon) {
        if (iv_empty_icon != null) {
            // Stored so that each show() reapplies this icon.
            emptyIcon = icon;
            iv_empty_icon.setImageResource(icon);
        }
        return this;
    }

    private EmptyDataCallback callback;

    public EmptyDataView setReloadBtn(EmptyDataCallback callbacks) {
        // The button label defaults to "点击重试".
        return setReloadBtn("点击重试", callbacks);
    }

    public EmptyDataView setReloadBtn(String reloadText, EmptyDataCallback callbacks) {
        callback = callbacks;
        // An empty label hides the button, but the callback is still stored.
        if (ZMStringUtil.isNotEmpty(reloadText)) {
            tv_reload_btn.setText(reloadText);
            tv_reload_btn.setVisibility(VISIBLE);
        } else {
            tv_reload_btn.setVisibility(GONE);
        }
        return this;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        if (loading != null) {
            loading.setVisibility(VISIBLE);
            loading.show();
            // The icon stays hidden while loading, and show() makes it visible again.
            iv_empty_icon.setVisibility(GONE);
            tv_empty_data.setText(HINT_LOADING);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // show() does not touch the retry button, which keeps whatever visibility setReloadBtn
        // gave it.
        loading.hide();
        iv_empty_icon.setImageResource(emptyIcon);
        iv_empty_icon.setVisibility(VISIBLE);
        tv_empty_data.setText(HINT_EMPTY_DATA);
    }

    public void hide() {
        setVisibility(GONE);
        // The indicator is hidden together with the whole view.
        loading.hide();
    }

    public interface EmptyDataCallback {
        void onReloadData();
    }
}
