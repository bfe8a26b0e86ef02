/*
 * Generic envelope of each v2 answer; Gson, via GsonConverterFactory, fills the private fields, so
 * there are no setters.
 */
package com.norvatro.user.net.model;

/**
 * v2 接口统一返回体 {code, msg, data}
 */
public class BaseBean<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
