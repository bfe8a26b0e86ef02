package com.norvatro.user.frament;

import android.webkit.WebView;

import butterknife.BindView;

import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.base.BaseFragment;
import com.norvatro.user.net.v2.Api;

/**
 * 首页 tab: the mall's home page.
 */
public class HomeFragment extends BaseFragment {
    @BindView(R.id.webView)
    WebView webView;

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView() {
        WebActivity.setUpWebView(webView);
        webView.loadUrl(url());
    }

    /** The page this tab shows; 堂推 and 购物车 show theirs the same way. */
    protected String url() {
        return Api.HTML_PATH.HOME;
    }
}
