/*
 * Callbacks through which the profile presenter returns the loaded profile, the update result and
 * the image upload result.
 */
package com.norvatro.user.activity.info;

import com.norvatro.user.base.BaseView;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.InfoModel;

interface InfoView extends BaseView {

  void queryUserDataOne(BaseBean<InfoModel> result, int type);

  void updateOrInsertDataBack(BaseBean result);

  void onImageUploadBack(BaseBean<String> result);
}
