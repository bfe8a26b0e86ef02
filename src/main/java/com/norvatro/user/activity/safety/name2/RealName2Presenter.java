/*
 * Wraps two requests for the certification screen, and each shows the loader before subscribing.
 * queryUserAutionOne goes through mApiService with a ResultObserver; its onFinish hides the loader
 * and its reLogin sends the user to login. queryWhetherAution goes through apiStores to a fixed
 * URL with an ApiCallback that logs failures.
 */
package com.norvatro.user.activity.safety.name2;

import com.blankj.utilcode.util.LogUtils;
import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.model.RealNameModel;
import com.norvatro.user.net.retrofit.ApiCallback;
import com.norvatro.user.net.v2.observer.ResultObserver;

import java.util.Map;

public class RealName2Presenter extends BasePresenter<RealName2View> {

    public RealName2Presenter(RealName2View view) {
        this.attachView(view);
    }

    /**
     * 查询实名认证详情
     */
    public void queryUserAutionOne(Map<String, String> data) {
        mvpView.showLoading();
        addSubscription(mApiService.queryUserAutionOne(data), new ResultObserver<BaseBean<RealNameModel>>() {
            @Override
            public void onSuccess(BaseBean<RealNameModel> result) {
                // The whole reply is passed on, and the view itself checks whether it carries
                // data.
                mvpView.queryUserAutionOneBack(result);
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
     * 查询用户是否实名认证
     */
    public void queryWhetherAution(Map<String, String> data) {
        mvpView.showLoading();
        // Because BaseModel is used as a raw type, the reply's data reaches the view untyped.
        addSubscription(apiStores.queryWhetherAution("https://api.example/userAution/queryWhetherAution", data), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                mvpView.queryWhetherAutionBack(model);
            }

            @Override
            public void onFailure(String msg) {
                // Failures are only logged; the view gets no callback for them.
                LogUtils.e(msg);
            }

            @Override
            public void goLogin() {
                mvpView.goLogin();
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }
}
