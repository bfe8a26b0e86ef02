/*
 * View callback that receives the login user's info once a login or bind has succeeded.
 */
package com.norvatro.user.common.phone;

import com.norvatro.user.base.BaseView;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.wx.BindWxModel;

/**
 * 短信登录、手机绑定、一键绑定之后拿到的登录用户信息
 */
public interface IBindOrLoginView extends BaseView {

    void onLoginOrBindPhoneV2(BaseBean<BindWxModel> model);
}
