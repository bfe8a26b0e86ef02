/*
 * Connects the real-name form to the API service. Each request method shows the loading view,
 * subscribes to one service call and forwards a successful BaseBean to its matching view callback.
 * onFinish hides the loading view and reLogin sends the user to login.
 */
package com.norvatro.user.activity.safety.perfect;

import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.v2.observer.ResultObserver;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Description:完善信息
 */
public class PerfectInformationPresenter extends BasePresenter<PerfectInformationView> {

    /**
     * Attaches the view so mvpView is set before any request method is called.
     */
    public PerfectInformationPresenter(PerfectInformationView perfectInformationView) {
        attachView(perfectInformationView);
    }

    /**
     * Sends the text fields; success reaches insertUserAutionBack, which leaves the screen.
     */
    public void insertUserAution(final Map<String, String> params) {
        mvpView.showLoading();
        addSubscription(mApiService.insertUserAution(params), new ResultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                mvpView.insertUserAutionBack(result);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }

            @Override
            public void reLogin() {
                mvpView.goLogin();
            }
        });
    }
    /**
     * Uploads the first image; success reaches addUserIDZhengBack, which starts the second upload.
     */
    public void addUserIDZheng(final RequestBody body) {
        mvpView.showLoading();
        addSubscription(mApiService.addUserIDZheng(body), new ResultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                mvpView.addUserIDZhengBack(result);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }

            @Override
            public void reLogin() {
                mvpView.goLogin();
            }
        });
    }
    /**
     * Uploads the second image; success reaches addUserIDFanBack, which sends the text fields.
     */
    public void addUserIDFan(final RequestBody body) {
        mvpView.showLoading();
        addSubscription(mApiService.addUserIDFan(body), new ResultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                mvpView.addUserIDFanBack(result);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }

            @Override
            public void reLogin() {
                mvpView.goLogin();
            }
        });
    }
}
