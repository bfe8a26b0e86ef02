/*
 * Callbacks a presenter uses to drive a screen's loading indicator and to send it to login.
 */
package com.norvatro.user.base;

public interface BaseView {

    void showLoading();

    void hideLoading();

    /** 登录失效或未登录时去登录 */
    void goLogin();
}
