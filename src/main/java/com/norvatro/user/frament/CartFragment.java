package com.norvatro.user.frament;

import android.webkit.WebView;

import butterknife.BindView;

import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.base.BaseFragment;
import com.norvatro.user.net.v2.Api;

/**
 * 购物车 tab: the mall's cart page.
 */
public class CartFragment extends BaseFragment {
    @BindView(R.id.webView)
    WebView webView;

    public static CartFragment getInstance() {
        return new CartFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView() {
        WebActivity.setUpWebView(webView);
        webView.loadUrl(Api.HTML_PATH.CART);
    }
}
