/*
 * Sends one request for a page of order reminders and reports the result to the view. showLoading
 * runs before the call and hideLoading in onFinish. Success and error are each passed on with the
 * caller's isMore, so the view knows which gesture to finish, and a re-login demand is forwarded
 * as goLogin.
 */
package com.norvatro.user.activity.reminder.order;

import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.MessageOrderListModel;
import com.norvatro.user.net.v2.exception.ApiException;
import com.norvatro.user.net.v2.observer.ResultObserver;

import java.util.List;
import java.util.Map;

class OrderReminderPresenter extends BasePresenter<OrderReminderView> {
    public OrderReminderPresenter(OrderReminderView view) {
        super();
        attachView(view);
    }

    public void getOrderMessage(Map<String, String> data, final boolean isMore) {
        mvpView.showLoading();
        addSubscription(mApiService.messageOrderList(data), new ResultObserver<BaseBean<List<MessageOrderListModel>>>() {
            @Override
            public void onSuccess(final BaseBean<List<MessageOrderListModel>> result) {
                mvpView.getOrderMessageBack(result, isMore);
            }

            @Override
            public void error(ApiException e) {
                // The base error handling runs before the view takes back its page number.
                super.error(e);
                mvpView.getOrderMessageError(isMore);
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
