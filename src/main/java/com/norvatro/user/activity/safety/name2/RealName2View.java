/*
 * Callbacks RealName2Presenter uses to deliver two replies to the screen: the certification detail
 * reply and the whether-certified reply.
 */
package com.norvatro.user.activity.safety.name2;

import com.norvatro.user.base.BaseView;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.model.RealNameModel;

public interface RealName2View extends BaseView {
    void queryUserAutionOneBack(BaseBean<RealNameModel> model);
    void queryWhetherAutionBack(BaseModel model);
}
