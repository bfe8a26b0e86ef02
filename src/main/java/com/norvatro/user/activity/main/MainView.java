/*
 * Callbacks MainPresenter uses to hand results to the main screen, on top of IBindOrLoginView.
 */
package com.norvatro.user.activity.main;

import com.norvatro.user.activity.login.bean.LoginSuccessBean;
import com.norvatro.user.common.phone.IBindOrLoginView;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.CopyDataModel;
import com.norvatro.user.net.model.MessageTypeModel;
import com.norvatro.user.net.model.UpdateModel;
import com.norvatro.user.net.model.wx.BindWxModel;

import java.util.List;

public interface MainView extends IBindOrLoginView {


    void updateVersion(BaseBean<UpdateModel.DataBean> result);

    void getOrderMreminderBack(BaseBean<List<MessageTypeModel>> result);

    void clipboardBack(BaseBean<CopyDataModel> result);

    /**
     * Receives the body parsed from a code-202 error during WeChat login.
     */
    void loginByWXErrorBack(BaseBean<LoginSuccessBean> result);

    /**
     * Called after IM login succeeds and the DEBUG flag is stored.
     */
    void onJPushRegisterComplete();

    void fetchUserInfoBack(BindWxModel bindWxModel);
}
