/*
 * Sends the screen's two requests and hands the results back to the attached view. Each request
 * calls showLoading before it is queued and hideLoading in onFinish, and a result that needs a new
 * login calls the view's goLogin. updateTelOrPassword goes through mApiService and passes the
 * BaseBean to updateTelOrPasswordBack. sendMsg goes through apiStores and only logs failures.
 */
package com.norvatro.user.activity.safety.phone;

import com.blankj.utilcode.util.LogUtils;
import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.retrofit.ApiCallback;
import com.norvatro.user.net.v2.observer.ResultObserver;

import java.util.Map;

public class ModifyPhonePresenter extends BasePresenter<ModifyPhoneView> {

    /**
     * The view is attached at construction, so mvpView is set before any request method runs.
     */
    public ModifyPhonePresenter(ModifyPhoneView modifyPhoneView) {
        attachView(modifyPhoneView);
    }

    public void updateTelOrPassword(Map<String,String>data){
        mvpView.showLoading();
        addSubscription(mApiService.modifyPwd(data), new ResultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                mvpView.updateTelOrPasswordBack(result);
            }

            @Override
            public void onFinish () {
                mvpView.hideLoading();
            }

            @Override
            public void reLogin () {
                mvpView.goLogin();
            }
        });
    }


    public void sendMsg(String phone,String type){
        mvpView.showLoading();
        addSubscription(apiStores.sendMsg(phone,type), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                mvpView.sendMsgBack(model);
            }

            @Override
            public void onFailure(String msg) {
                // The view is not told about a failed send, so its countdown keeps running.
                LogUtils.e(msg);
            }

            @Override
            public void goLogin() {
                mvpView.goLogin();
            }

            @Override
            public void onFinish () {
                mvpView.hideLoading();
            }
        });
    }
}
