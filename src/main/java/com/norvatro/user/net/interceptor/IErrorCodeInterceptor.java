/*
 * Lets a handler intercept a server error code and message, returning a boolean.
 */
package com.norvatro.user.net.interceptor;

public interface IErrorCodeInterceptor {
    /**
     * 拦截错误码
     *
     * @param code
     */
    boolean handleErrorCode(String code, String msg);


}
