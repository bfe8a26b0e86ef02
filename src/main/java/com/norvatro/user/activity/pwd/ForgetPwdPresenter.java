/*
 * Turns the activity's requests into API calls: sendMsg asks for an SMS code with an encoded phone
 * payload, and forgetPwd submits phone, code and hashed password. Each call shows loading first
 * and relies on ResultObserver's onFinish to hide it, forwarding results to the attached
 * ForgetPwdView.
 */
package com.norvatro.user.activity.pwd;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvatro.user.activity.register.bean.TelCodeBean;
import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.v2.observer.ResultObserver;
import com.norvatro.user.util.RSAUtils;

import java.util.HashMap;

class ForgetPwdPresenter extends BasePresenter<ForgetPwdView> {

    public ForgetPwdPresenter(ForgetPwdView view) {
        attachView(view);
    }

    public void sendMsg(String phone) {
        mvpView.showLoading();
        String rsaData = data2RSA(phone);
        // An empty payload (an empty phone, or an empty result from RSAUtils) skips the request
        // and reports an error. Loading is hidden here because no observer's onFinish will run.
        if (TextUtils.isEmpty(rsaData)) {
            mvpView.hideLoading();
            mvpView.sendMsgError("获取数据失败，请重试");
            return;
        }
        addSubscription(mApiService.regTelCode(rsaData, "2"), new ResultObserver<BaseBean<Object>>() {
            @Override
            public void onSuccess(BaseBean result) {
                mvpView.sendMsgBack(result);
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
     * Builds a TelCodeBean with the current time in milliseconds and the mobile, applies
     * convertKey, serializes it with Gson and returns what RSAUtils.loadPublicKeyFromAssets
     * produces from that JSON.
     */
    private String data2RSA(String mobile) {
        if (TextUtils.isEmpty(mobile)) return null;
        TelCodeBean bean = new TelCodeBean();
        bean.setDate(String.valueOf(System.currentTimeMillis()));
        bean.setMobile(mobile);
        bean.convertKey();
        return RSAUtils.loadPublicKeyFromAssets(new Gson().toJson(bean));
    }

    /**
     * The password arrives already MD5-hashed by the activity. Unlike sendMsg, a reLogin callback
     * here sends the user to login.
     */
    public void forgetPwd(String mobile, String password, String yzm) {
        mvpView.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("yzm", yzm);
        params.put("passwd", password);
        addSubscription(mApiService.findPwd(params), new ResultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                mvpView.forgetPwdBack(result);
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
