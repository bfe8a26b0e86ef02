/*
 * Requests a phone login code from the API service and reports success to the attached
 * LoginPhoneView, whose loading indicator wraps the request.
 */
package com.norvatro.user.activity.login.phone;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvatro.user.activity.register.bean.TelCodeBean;
import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.v2.observer.ResultObserver;
import com.norvatro.user.util.DateUtils;
import com.norvatro.user.util.RSAUtils;

import java.util.Date;
import java.util.Map;

public class LoginPhonePresenter extends BasePresenter<LoginPhoneView> {

    public LoginPhonePresenter(LoginPhoneView view) {
        this.attachView(view);
    }

    /**
     * On success the view gets a fixed success message, and onFinish hides the indicator shown
     * above. reLogin is left empty, so no login redirect happens here.
     */
    public void fetchPhoneCode(final Map<String, String> data) {

        mvpView.showLoading();
        addSubscription(mApiService.loginPhoneCode(data), new ResultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                mvpView.regTelBack("获取成功");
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
     * Returns null for an empty or null mobile. Otherwise it stamps the bean with the current
     * time, runs convertKey, and hands the bean's Gson JSON to RSAUtils.
     */
    private String data2RSA(String mobile){
        if(TextUtils.isEmpty(mobile)){
            return null;
        }
        TelCodeBean bean = new TelCodeBean();

        bean.setDate(DateUtils.convertToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
        bean.setMobile(mobile);
        bean.convertKey();

        return RSAUtils.loadPublicKeyFromAssets(new Gson().toJson(bean));
    }
}
