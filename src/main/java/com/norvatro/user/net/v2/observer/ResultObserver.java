/*
 * Splits each Retrofit Response by status code into onSuccess, reLogin or error. Both HTTP
 * failures and transport errors reach error() as an ApiException. onComplete calls onFinish after
 * a normal end, and onError calls it itself, since RxJava ends a stream with one or the other, not
 * both.
 */
package com.norvatro.user.net.v2.observer;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.v2.exception.ApiException;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import retrofit2.Response;

/**
 * v2 接口回调. HTTP 200 with a body goes to onSuccess, 401 to reLogin, any other status to
 * error(code, the server's msg); for 202 the msg is the whole answer as JSON. onFinish ends
 * every request, successful or not.
 */
public abstract class ResultObserver<T> extends DisposableObserver<Response<T>> {

    @Override
    public void onNext(Response<T> response) {
        int code = response.code();
        // A 200 with a null body is not a success: it falls through and ends in error with code
        // "200".
        if (code == 200 && response.body() != null) {
            onSuccess(response.body());
            return;
        }
        if (code == 401) {
            reLogin();
            return;
        }
        String json = null;
        try {
            if (response.body() != null) {
                // A body on a non-200 status, such as 202, is turned back into JSON text so it can
                // be passed on as the message.
                json = new Gson().toJson(response.body());
            } else if (response.errorBody() != null) {
                json = response.errorBody().string();
            }
        } catch (IOException ignored) {
        }
        if (code == 202) {
            error(new ApiException(String.valueOf(code), json));
            return;
        }
        String msg = null;
        try {
            // Gson returns null for null json and throws a RuntimeException subclass on malformed
            // text; both leave msg null, so the generic retry text is shown.
            BaseBean bean = new Gson().fromJson(json, BaseBean.class);
            msg = bean == null ? null : bean.getMsg();
        } catch (RuntimeException ignored) {
        }
        error(new ApiException(String.valueOf(code), TextUtils.isEmpty(msg) ? "请求失败，请重试" : msg));
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        error(new ApiException("-1", e instanceof IOException ? "网络连接失败，请检查您网络" : "数据异常，请重试"));
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    /** 默认提示错误信息 */
    public void error(ApiException e) {
        if (!TextUtils.isEmpty(e.getMsg())) {
            ToastUtils.showShort(e.getMsg());
        }
    }

    public abstract void onSuccess(T result);

    public abstract void onFinish();

    /** 未登录或登录失效 */
    public abstract void reLogin();
}
