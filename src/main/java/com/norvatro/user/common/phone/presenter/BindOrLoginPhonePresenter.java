package com.norvatro.user.common.phone.presenter;

import com.norvatro.user.activity.login.bean.LoginSuccessBean;
import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.common.phone.IBindOrLoginView;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.wx.BindWxModel;
import com.norvatro.user.net.v2.exception.ApiException;
import com.norvatro.user.net.v2.observer.ResultObserver;
import com.norvatro.user.util.cache.helper.GYCacheHelper;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;

/**
 * SMS login/bind and one-key bind: the returned token is saved, then the login user's info is
 * fetched and handed to the view, which stores what it needs.
 */
public class BindOrLoginPhonePresenter extends BasePresenter<IBindOrLoginView> {

    public BindOrLoginPhonePresenter(IBindOrLoginView view) {
        attachView(view);
    }

    /** 获取登录用户信息 (the token must already be saved) */
    public void fetchUserInfo() {
        mvpView.showLoading();
        addSubscription(mApiService.loginUserInfo(), new ResultObserver<BaseBean<BindWxModel>>() {
            @Override
            public void onSuccess(BaseBean<BindWxModel> result) {
                mvpView.onLoginOrBindPhoneV2(result);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }

            @Override
            public void reLogin() {

            }
        });
    }

    /** 短信验证码登录 (mobile, yzm, source) */
    public void bindOrLoginBySMS(Map<String, String> data) {
        loginThenFetchUser(mApiService.loginOrBindBySMS(data));
    }

    /** 一键登录绑定手机 (source, loginToken, appopen_id, unionid) */
    public void bindPhoneByOneKey(Map<String, String> data) {
        loginThenFetchUser(mApiService.bindPhoneByOneKey(data));
    }

    private void loginThenFetchUser(Observable<Response<BaseBean<LoginSuccessBean>>> request) {
        mvpView.showLoading();
        addSubscription(request, new ResultObserver<BaseBean<LoginSuccessBean>>() {
            // Set once the token is saved; the loading then stays up until the user info arrives.
            private boolean fetching;

            @Override
            public void onSuccess(BaseBean<LoginSuccessBean> result) {
                fetching = GYCacheHelper.saveToken(result);
                if (fetching) {
                    fetchUserInfo();
                } else {
                    error(new ApiException(String.valueOf(1005), "登录失败，请重试"));
                }
            }

            @Override
            public void onFinish() {
                if (!fetching) {
                    mvpView.hideLoading();
                }
            }

            @Override
            public void reLogin() {

            }
        });
    }
}
