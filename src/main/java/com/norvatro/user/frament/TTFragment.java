package com.norvatro.user.frament;

import android.webkit.WebView;

import butterknife.BindView;

import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.base.BaseFragment;
import com.norvatro.user.net.v2.Api;

/**
 * 堂推 tab: the mall's 堂推 page.
 */
public class TTFragment extends BaseFragment {
    @BindView(R.id.webView)
    WebView webView;

    public static TTFragment getInstance() {
        return new TTFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView() {
        WebActivity.setUpWebView(webView);
        webView.loadUrl(Api.HTML_PATH.TANGTUI);
    }
}
