/*
 * Callbacks the presenter invokes when each of its three requests succeeds.
 */
package com.norvatro.user.activity.safety.perfect;

import com.norvatro.user.base.BaseView;
import com.norvatro.user.net.model.BaseBean;

public interface PerfectInformationView extends BaseView {
    void insertUserAutionBack(BaseBean result);
    void addUserIDZhengBack(BaseBean result);
    void addUserIDFanBack(BaseBean result);
}
