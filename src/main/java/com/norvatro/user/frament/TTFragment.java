/*
 * Reuses HomeFragment's web view setup and load, swapping only the page loaded for the 堂推 page.
 */
package com.norvatro.user.frament;

import com.norvatro.user.net.v2.Api;

/**
 * 堂推 tab: the mall's 堂推 page.
 */
public class TTFragment extends HomeFragment {

    public static TTFragment getInstance() {
        return new TTFragment();
    }

    @Override
    protected String url() {
        return Api.HTML_PATH.TANGTUI;
    }
}
