/*
 * Callback contract through which SafetyPresenter returns the certification query reply to its
 * screen.
 */
package com.norvatro.user.activity.safety;

import com.norvatro.user.base.BaseView;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.model.CertificationModel;

public interface SafetyView extends BaseView {

    void queryWhetherAutionBack(BaseModel<CertificationModel> model);
}
