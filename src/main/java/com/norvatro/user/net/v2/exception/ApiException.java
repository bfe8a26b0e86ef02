package com.norvatro.user.net.v2.exception;

/**
 * 接口错误: code is the HTTP status (or "-1" when no answer came), msg the text to show
 */
public class ApiException extends Exception {

    private final String code;
    private final String msg;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
