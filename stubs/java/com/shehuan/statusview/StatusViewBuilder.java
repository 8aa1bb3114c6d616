// Stand-in for StatusView's StatusViewBuilder: icons, retry look and retry listeners for the empty and error views.
package com.shehuan.statusview;

import android.view.View;

/**
 * Carries only icons, retry colour and drawable, retry visibility and listeners; the library
 * builder also sets tip and retry texts.
 */
public class StatusViewBuilder {

    int emptyIcon;
    int errorIcon;
    int retryColor;
    int retryDrawable;
    boolean showEmptyRetry = true;
    boolean showErrorRetry = true;
    View.OnClickListener emptyRetryClickListener;
    View.OnClickListener errorRetryClickListener;

    private StatusViewBuilder(Builder builder) {
        emptyIcon = builder.emptyIcon;
        errorIcon = builder.errorIcon;
        retryColor = builder.retryColor;
        retryDrawable = builder.retryDrawable;
        showEmptyRetry = builder.showEmptyRetry;
        showErrorRetry = builder.showErrorRetry;
        emptyRetryClickListener = builder.emptyRetryClickListener;
        errorRetryClickListener = builder.errorRetryClickListener;
    }

    public static class Builder {

        private int emptyIcon;
        private int errorIcon;
        private int retryColor;
        private int retryDrawable;
        private boolean showEmptyRetry = true;
        private boolean showErrorRetry = true;
        private View.OnClickListener emptyRetryClickListener;
        private View.OnClickListener errorRetryClickListener;

        public Builder setEmptyIcon(int emptyIcon) {
            this.emptyIcon = emptyIcon;
            return this;
        }

        public Builder setErrorIcon(int errorIcon) {
            this.errorIcon = errorIcon;
            return this;
        }

        public Builder setRetryColor(int retryColor) {
            this.retryColor = retryColor;
            return this;
        }

        public Builder setRetryDrawable(int retryDrawable) {
            this.retryDrawable = retryDrawable;
            return this;
        }

        public Builder showEmptyRetry(boolean show) {
            this.showEmptyRetry = show;
            return this;
        }

        public Builder showErrorRetry(boolean show) {
            this.showErrorRetry = show;
            return this;
        }

        public Builder setOnEmptyRetryClickListener(View.OnClickListener listener) {
            this.emptyRetryClickListener = listener;
            return this;
        }

        public Builder setOnErrorRetryClickListener(View.OnClickListener listener) {
            this.errorRetryClickListener = listener;
            return this;
        }

        public StatusViewBuilder build() {
            return new StatusViewBuilder(this);
        }
    }
}
