/*
 * View callbacks for phone login, covering the code-request result and a WeChat binding response,
 * on top of IBindOrLoginView.
 */
package com.norvatro.user.activity.login.phone;

import com.norvatro.user.common.phone.IBindOrLoginView;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.model.wx.BindWxModel;

public interface LoginPhoneView extends IBindOrLoginView {


    void regTelBack(String result);

    void wx_login_bindBack(BaseModel<BindWxModel> bindWxModel);
}
