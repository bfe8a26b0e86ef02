/*
 * Callbacks a login screen implements; LoginPresenter calls loginInfoV2 with the fetched profile
 * and onJPushRegisterComplete once IM login succeeds.
 */
package com.norvatro.user.activity.login;

import com.norvatro.user.activity.login.bean.LoginSuccessBean;
import com.norvatro.user.base.BaseView;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.model.LoginModel;
import com.norvatro.user.net.model.wx.BindWxModel;

public interface LoginView extends BaseView {
    /**
     * 登录成功数据返回
     *
     * @param model model
     */
    void loginBack(BaseModel<LoginModel> model);


    void app_wxloginBack(BaseModel model);

    void loginBackV2(LoginSuccessBean loginSuccessBean);

    void loginInfoV2(BindWxModel bindWxModel);

    void onJPushRegisterComplete();

}
