/*
 * Turns the register screen's requests into API calls and reports outcomes back through
 * RegisterView. sendMsg turns the mobile number into a payload via data2RSA before requesting an
 * SMS code, while register sends its fields as given. Both show loading first and rely on onFinish
 * to hide it.
 */
package com.norvatro.user.activity.register;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvatro.user.activity.register.bean.TelCodeBean;
import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.v2.observer.ResultObserver;
import com.norvatro.user.util.RSAUtils;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    /**
     * Attaches the view immediately, so mvpView is set before either request method can run.
     */
    public RegisterPresenter(RegisterView mvpView) {
        attachView(mvpView);
    }

    /**
     * Encrypts the mobile number and asks for an SMS code. Loading is shown first and hidden in
     * onFinish, or at once when no request is sent.
     */
    public void sendMsg(String mobile) {
        mvpView.showLoading();
        String rsaData = data2RSA(mobile);
        if (TextUtils.isEmpty(rsaData)) {
            mvpView.hideLoading();
            mvpView.regTelBack("获取数据失败，请重试");
            return;
        }
        addSubscription(mApiService.regTelCode(rsaData, "1"), new ResultObserver<BaseBean<Object>>() {
            @Override
            public void onSuccess(BaseBean<Object> result) {
                mvpView.regTelBack(result.getMsg());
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

    /**
     * Builds a TelCodeBean holding the current time in milliseconds and the mobile number, then
     * calls convertKey. It serialises the bean with Gson and returns whatever RSAUtils gives back
     * for that JSON. It returns null for an empty number, which sendMsg treats as failure.
     */
    private String data2RSA(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        TelCodeBean bean = new TelCodeBean();
        bean.setDate(String.valueOf(System.currentTimeMillis()));
        bean.setMobile(mobile);
        bean.convertKey();
        return RSAUtils.loadPublicKeyFromAssets(new Gson().toJson(bean));
    }

    /**
     * Forwards the four values to registerV2 unchanged. On success, the server message goes to
     * registerBack. reLogin does nothing.
     */
    public void register(String mobile, String password, String yzm, String clientId) {
        mvpView.showLoading();
        addSubscription(mApiService.registerV2(mobile, password, yzm, clientId), new ResultObserver<BaseBean<Object>>() {
            @Override
            public void onSuccess(BaseBean<Object> result) {
                mvpView.registerBack(result.getMsg());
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
}
