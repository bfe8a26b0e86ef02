/*
 * Sends the certification query to a fixed URL through apiStores and passes a successful reply
 * straight to the view. Failures are only logged, so the view keeps its previous code and data. A
 * login-expired signal is forwarded to the view's goLogin.
 */
package com.norvatro.user.activity.safety;

import com.blankj.utilcode.util.LogUtils;
import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.model.CertificationModel;
import com.norvatro.user.net.retrofit.ApiCallback;

import java.util.Map;

/**
 * Asks whether the user is certified, for the real-name row.
 */
public class SafetyPresenter extends BasePresenter<SafetyView> {

    public SafetyPresenter(SafetyView view) {
        this.attachView(view);
    }

    /**
     * 查询用户是否实名认证
     */
    public void queryWhetherAution(Map<String, String> data) {
        addSubscription(apiStores.queryWhetherAution("https://api.example/userAution/queryWhetherAution", data), new ApiCallback<BaseModel<CertificationModel>>() {
            @Override
            public void onSuccess(BaseModel<CertificationModel> model) {
                mvpView.queryWhetherAutionBack(model);
            }

            @Override
            public void onFailure(String msg) {
                // No message reaches the user here; SafetyActivity keeps whatever it last
                // received.
                LogUtils.e(msg);
            }

            @Override
            public void goLogin() {
                mvpView.goLogin();
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
