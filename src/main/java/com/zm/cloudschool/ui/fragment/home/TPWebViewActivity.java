/*
 * Opens a URL passed through the intent in a full-screen WebView, showing an optional title in the
 * base header. The static startActivity helpers build the intent, and initView reads the extras,
 * configures the WebView and then loads the URL. Page scripts can call android.webCall with a JSON
 * string, which is parsed and its name and data keys are read.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import java.util.Map;

//使用WebView 加载H5网页
public class TPWebViewActivity extends BaseActivity {
    private String url;
    private String title;

    /**
     * Passes an empty title, so initView keeps the header's default text.
     */
    public static void startActivity(Activity activyt, String url) {
        startActivity(activyt, url, "");
    }

    public static void startActivity(Activity activyt, String url, String title) {
        Intent intent = new Intent(activyt, TPWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activyt.startActivity(intent);
    }

    private WebView mWebView;

    @Override
    protected void initView() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // A null or empty title leaves the layout's default header text.
        if (ZMStringUtil.isNotEmpty(title)) {
            baseTvTitle.setText(title);
        }
        baseIvLeft.setOnClickListener(v -> {
            finish();
        });

        mWebView = (WebView) findViewById(R.id.webView);
        // Settings and the script bridge are applied before loadUrl so the first page load already
        // uses them.
        initWebView();
        mWebView.loadUrl(url);
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        TPWebJavaScriptinterface webJavaScriptinterface = new TPWebJavaScriptinterface(mContext);
        webJavaScriptinterface.setListener(new TPWebJavaScriptinterface.TPWebJavaScriptinterfaceListener() {
        });

        // Exposed to page JavaScript as the global android; only methods annotated with
        // JavascriptInterface can be called from script.
        mWebView.addJavascriptInterface(webJavaScriptinterface, "android");

        //覆盖WebView默认使用的第三方或系统默认浏览器打开网页的行为
        mWebView.setWebViewClient(new WebViewClient());

        //设置支持javaScript脚本
        settings.setAllowFileAccess(true);//允许访问文件
        settings.setSupportMultipleWindows(true);//支持多窗口
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        boolean isBlockNetWorkImage = settings.getBlockNetworkLoads();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from API 21, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tp_webview;
    }

    @Override
    protected void initData() {

    }

    static class TPWebJavaScriptinterface {
        Context context;
        private TPWebJavaScriptinterfaceListener listener;

        public TPWebJavaScriptinterfaceListener getListener() {
            return listener;
        }

        public void setListener(TPWebJavaScriptinterfaceListener listener) {
            this.listener = listener;
        }

        interface TPWebJavaScriptinterfaceListener {
        }

        //构造函数
        public TPWebJavaScriptinterface(Context c) {
            context = c;
        }

        /**
         * WebView calls this on its own background thread, not the UI thread. jsonStr must be a
         * JSON object, because a non-object or malformed string makes parseObject throw.
         */
        @JavascriptInterface
        public void webCall(final String jsonStr) {
            if (Utils.isNotEmptyString(jsonStr)) {
                Map jsonMap = JSON.parseObject(jsonStr);
                if (jsonMap.containsKey("name")) {
                    String name = jsonMap.get("name").toString();
                }

                if (jsonMap.containsKey("data")) {
                    // The cast requires data to be a JSON object; an array or scalar value throws
                    // ClassCastException.
                    Map dataMap = (Map) jsonMap.get("data");
                }
            }

        }
    }
}
