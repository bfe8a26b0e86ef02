/*
 * Callbacks the presenter invokes on the activity for code-request errors, code-request success
 * and password reset results.
 */
package com.norvatro.user.activity.pwd;

import com.norvatro.user.base.BaseView;
import com.norvatro.user.net.model.BaseBean;

 interface ForgetPwdView extends BaseView {
    void sendMsgError(String msg);
    void sendMsgBack(BaseBean model);
    void forgetPwdBack(BaseBean model);

}
