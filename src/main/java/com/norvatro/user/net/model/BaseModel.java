package com.norvatro.user.net.model;

/**
 * v1 接口统一返回体 {code, msg, data}; code "200" 成功, "404" 需要登录
 */
public class BaseModel<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
