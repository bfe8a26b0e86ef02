/*
 * Callback through which SelectPresenter returns the option list fetched for a type to the
 * activities that implement it.
 */
package com.norvatro.user.activity.edit.select;

import com.norvatro.user.base.BaseView;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.DataModel;

import java.util.List;

public interface SelectView extends BaseView {
    void queryAllBack(BaseBean<List<DataModel>> baseBean);
}
