/*
 * Fetches option lists for SelectView screens. queryAll shows the loading indicator, then
 * subscribes to infoQueryAll with the caller's parameters. On success it hands the result to
 * queryAllBack, and its finish callback hides the loading indicator. A re-login signal sends the
 * view to goLogin.
 */
package com.norvatro.user.activity.edit.select;

import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.DataModel;
import com.norvatro.user.net.v2.observer.ResultObserver;

import java.util.List;
import java.util.Map;

public class SelectPresenter extends BasePresenter<SelectView> {
    public SelectPresenter(SelectView selectView) {
        attachView(selectView);
    }

    public void queryAll(Map<String, String> data) {
        mvpView.showLoading();
        addSubscription(mApiService.infoQueryAll(data), new ResultObserver<BaseBean<List<DataModel>>>() {
            @Override
            public void onSuccess(BaseBean<List<DataModel>> result) {
                mvpView.queryAllBack(result);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }

            @Override
            public void reLogin() {
                mvpView.goLogin();
            }
        });
    }
}
