/*
 * Sends SMS-code requests and the WeChat-to-phone bind request for BindPhoneView, showing the
 * loading state before each call and hiding it in the observer's onFinish. app_send_sms encrypts
 * the mobile plus a timestamp through data2RSA before calling regTelCode, while fetchPhoneCode
 * forwards a caller-built map unchanged. Both report the server message through appSMSBack.
 * wxBindPhone posts the code with the WeChat ids and, when data comes back, caches mobile and
 * token before telling the view. Every reLogin override is empty.
 */
package com.norvatro.user.activity.login.bind.phone;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvatro.user.activity.login.bean.LoginSuccessBean;
import com.norvatro.user.activity.register.bean.TelCodeBean;
import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.v2.observer.ResultObserver;
import com.norvatro.user.util.DateUtils;
import com.norvatro.user.util.RSAUtils;
import com.norvatro.user.util.cache.helper.GYCacheHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindPhonePresenter extends BasePresenter<BindPhoneView> {

    public BindPhonePresenter(BindPhoneView mvpView) {
        attachView(mvpView);
    }

    public void app_send_sms(String mobile) {
        mvpView.showLoading();
        String rsaData = data2RSA(mobile);
        // data2RSA returns null for an empty mobile, so an empty number ends here with the failure
        // message and no network call, and loading is hidden by hand because no observer will run
        // onFinish.
        if (TextUtils.isEmpty(rsaData)) {
            mvpView.hideLoading();
            mvpView.appSMSBack("获取数据失败，请重试");
            return;
        }
        // The second argument is passed as the fixed value "1"; only the encrypted string carries
        // the mobile.
        addSubscription(mApiService.regTelCode(rsaData, "1"), new ResultObserver<BaseBean<Object>>() {
            @Override
            public void onSuccess(BaseBean<Object> result) {
                mvpView.appSMSBack(result.getMsg());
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

    public void fetchPhoneCode(Map<String, String> data) {
        mvpView.showLoading();
        addSubscription(mApiService.loginPhoneCode(data), new ResultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                mvpView.appSMSBack(result.getMsg());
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
     * The form keys are fixed at mobile, yzm, source (always "1"), appopen_id and unionid, and
     * mobile is final so the observer can cache it.
     */
    public void wxBindPhone(final String mobile, String phoneCode, String openId, String unionId) {
        mvpView.showLoading();
        Map<String, String> data = new HashMap<>();
        data.put("mobile", mobile);
        data.put("yzm", phoneCode);
        data.put("source", "1");
        data.put("appopen_id", openId);
        data.put("unionid", unionId);
        addSubscription(mApiService.wxBindPhone(data), new ResultObserver<BaseBean<LoginSuccessBean>>() {
            @Override
            public void onSuccess(BaseBean<LoginSuccessBean> result) {
                // When the body or its data is null, nothing is cached and the view gets no
                // callback beyond hideLoading.
                if (null != result && null != result.getData()) {
                    GYCacheHelper.saveMobile(mobile);
                    GYCacheHelper.saveToken(result);
                    mvpView.wxBindPhoneBack();
                }
            }


            @Override
            public void onFinish() {
                if(mvpView!=null) {
                    mvpView.hideLoading();
                }
            }

            @Override
            public void reLogin() {

            }
        });
    }

    /**
     * 组装数据，转RSA
     */
    private String data2RSA(String mobile) {
        // A null return is the signal app_send_sms checks for.
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        TelCodeBean bean = new TelCodeBean();
        // The bean carries the current time, formatted like "2024-01-31 09:05:00", alongside the
        // mobile.
        bean.setDate(DateUtils.convertToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        bean.setMobile(mobile);
        bean.convertKey();
        // The bean is serialised to JSON after convertKey, and that JSON is handed to RSAUtils,
        // whose result is what regTelCode sends.
        return RSAUtils.loadPublicKeyFromAssets(new Gson().toJson(bean));
    }
}
