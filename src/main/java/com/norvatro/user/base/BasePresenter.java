package com.norvatro.user.base;

import com.norvatro.user.net.retrofit.ApiClient;
import com.norvatro.user.net.retrofit.ApiStores;
import com.norvatro.user.net.v2.ApiClientV2;
import com.norvatro.user.net.v2.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BasePresenter<V> {

    protected V mvpView;
    protected ApiService mApiService = ApiClientV2.retrofit().create(ApiService.class);
    protected ApiStores apiStores = ApiClient.retrofit().create(ApiStores.class);
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void attachView(V view) {
        mvpView = view;
    }

    /** Drops the pending requests and the view, so no callback reaches a closed screen. */
    public void detachView() {
        mCompositeDisposable.clear();
        mvpView = null;
    }

    /** Runs the request on the io thread and delivers the results on the main thread. */
    public <T> void addSubscription(Observable<T> observable, DisposableObserver<? super T> observer) {
        mCompositeDisposable.add(observer);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
