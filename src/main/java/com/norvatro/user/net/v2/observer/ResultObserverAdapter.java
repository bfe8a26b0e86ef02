package com.norvatro.user.net.v2.observer;

import com.norvatro.user.base.BaseView;

/**
 * ResultObserver that hides the view's loading when done and sends reLogin to its login flow
 */
public abstract class ResultObserverAdapter<T> extends ResultObserver<T> {

    private final BaseView view;

    public ResultObserverAdapter(BaseView view) {
        this.view = view;
    }

    @Override
    public void onFinish() {
        view.hideLoading();
    }

    @Override
    public void reLogin() {
        view.goLogin();
    }
}
