/*
 * Callbacks the presenter uses to return request results to the activity, added to those from
 * BaseView.
 */
package com.norvatro.user.activity.safety.phone;

import com.norvatro.user.base.BaseView;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.BaseModel;

public interface ModifyPhoneView extends BaseView {
    void updateTelOrPasswordBack(BaseBean model);

    void sendMsgBack(BaseModel model);
}
