/*
 * Base RxJava observer for API responses: onNext sends each result to onSuccess, or to goLogin
 * when its code is "404". onError shows a toast on unknown-host failures and then calls onFailure.
 * onError and onComplete both end with onFinish, so onFinish runs once per stream.
 */
package com.norvatro.user.net.retrofit;

import com.blankj.utilcode.util.ToastUtils;
import com.norvatro.user.net.model.BaseModel;

import io.reactivex.observers.DisposableObserver;

import java.net.UnknownHostException;

/**
 * 回调处理
 */
public abstract class ApiCallback<M> extends DisposableObserver<M> {
    private static final String TAG = "ApiCallback";

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof UnknownHostException) {// 网络连接异常自定义Exception 非后台定义
            ToastUtils.showShort("网络连接失败，请检查您网络");
        }
        onFailure(e.getMessage());

        onFinish();
    }

    @Override
    public void onNext(M model) {

        // Every item is cast to BaseModel, so M must be BaseModel or a subclass, else a
        // ClassCastException is thrown.
        BaseModel baseModel = (BaseModel) model;
        if ("404".equals(baseModel.getCode())) {
            goLogin();
        } else {
            onSuccess(model);
        }

    }

    @Override
    public void onComplete() {
        onFinish();
    }

    /**
     * 请求成功
     */
    public abstract void onSuccess(M model);

    /**
     * 请求失败
     */
    public abstract void onFailure(String msg);

    /**
     * 请求结束
     */
    public abstract void onFinish();

    /**
     * 404 返回登录
     */
    public abstract void goLogin();
}
