/*
 * Base for screens with a presenter: a subclass supplies it through createPresenter, and onDestroy
 * detaches it before the base teardown so pending requests are dropped.
 */
package com.norvatro.user.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P mvpPresenter;

    /** The presenter is made before BaseActivity runs initView, which already uses it. */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        // Detaching clears the pending requests and the view reference; the null check covers a
        // createPresenter that returned null.
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
        super.onDestroy();
    }
}
