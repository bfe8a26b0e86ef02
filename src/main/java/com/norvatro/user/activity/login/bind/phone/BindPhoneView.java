/*
 * Callbacks for the bind-phone screen; BindPhonePresenter uses appSMSBack for code-request
 * messages and wxBindPhoneBack after caching mobile and token.
 */
package com.norvatro.user.activity.login.bind.phone;

import com.norvatro.user.common.phone.IBindOrLoginView;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.model.wx.BindWxModel;

public interface BindPhoneView extends IBindOrLoginView {
    void wx_login_bindBack(BaseModel<BindWxModel> model);
    void appSMSBack(String msg);

    void app_send_smsBack(BaseModel model);

    void wxBindPhoneBack();
}
