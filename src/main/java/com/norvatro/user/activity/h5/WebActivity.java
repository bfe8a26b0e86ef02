package com.norvatro.user.activity.h5;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.norvatro.user.R;
import com.norvatro.user.base.BaseActivity;

/**
 * In-app page: loads the address given under WEB_URL. Back steps through the page history first.
 */
public class WebActivity extends BaseActivity {
    public static final String WEB_URL = "web_url";

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        setUpWebView(webView);
        String url = getIntent().getStringExtra(WEB_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * JavaScript and DOM storage on; links open in the same view instead of a browser. Also used
     * by the mall tabs.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setUpWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
