/*
 * Runs one request for a page of news messages and routes the outcome back to the view. The
 * loading indicator is shown before the call and hidden in onFinish. A success or an error reaches
 * the view together with the caller's isMore, and a re-login demand sends the view to login.
 */
package com.norvatro.user.activity.reminder.news;

import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.NewsModel;
import com.norvatro.user.net.v2.exception.ApiException;
import com.norvatro.user.net.v2.observer.ResultObserver;

import java.util.List;
import java.util.Map;

class NewsPresenter extends BasePresenter<NewsView> {
    public NewsPresenter(NewsView view) {
        super();
        attachView(view);
    }


    public void getNewsModelMessage(Map<String, String> data, final boolean isMore) {
        mvpView.showLoading();
        addSubscription(mApiService.getOrderMessage(data), new ResultObserver<BaseBean<List<NewsModel>>>() {
            @Override
            public void onSuccess(final BaseBean<List<NewsModel>> result) {
                mvpView.getOrderMessageBack(result, isMore);
            }

            @Override
            public void error(ApiException e) {
                // The base error handling runs first, then the view takes its page number back.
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
