/*
 * Reuses HomeFragment's web view setup and load, swapping only the page loaded for the cart page.
 */
package com.norvatro.user.frament;

import com.norvatro.user.net.v2.Api;

/**
 * 购物车 tab: the mall's cart page.
 */
public class CartFragment extends HomeFragment {

    public static CartFragment getInstance() {
        return new CartFragment();
    }

    @Override
    protected String url() {
        return Api.HTML_PATH.CART;
    }
}
