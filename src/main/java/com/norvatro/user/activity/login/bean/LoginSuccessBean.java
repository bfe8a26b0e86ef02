package com.norvatro.user.activity.login.bean;

/**
 * 登录成功返回的令牌; a WeChat sign-in with no phone bound carries appopen_id and unionid instead
 */
public class LoginSuccessBean {

    private String access_token;
    private String refresh_token;
    private String appopen_id;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getAppopen_id() {
        return appopen_id;
    }

    public String getUnionid() {
        return unionid;
    }
}
